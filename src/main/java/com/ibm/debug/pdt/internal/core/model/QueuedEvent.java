package com.ibm.debug.pdt.internal.core.model;

/**
 * Pairs an event with its provider; the listeners are read from the provider when asked for, not
 * when the event is queued.
 */
class QueuedEvent
{
    private ModelEvent fEvent;
    private IDebugEventProvider fEventProvider;

    QueuedEvent(ModelEvent event, IDebugEventProvider eventProvider)
    {
    	fEvent = event;
    	fEventProvider = eventProvider;
    }

    ModelEvent getEvent()
    {
    	return fEvent;
    }

    IModelEventListener[] getListeners()
    {
    	return fEventProvider.getListeners();
    }
}
