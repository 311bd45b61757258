package com.ibm.debug.pdt.internal.core.model;

/**
 * Pairs an event with its provider; the listeners are read from the provider when asked for, not
 * when the event is queued. An event queued with a fixed listener array goes to those listeners.
 */
class QueuedEvent
{
    private ModelEvent fEvent;
    private IDebugEventProvider fEventProvider;
    private IModelEventListener[] fListeners;

    QueuedEvent(ModelEvent event, IDebugEventProvider eventProvider)
    {
    	fEvent = event;
    	fEventProvider = eventProvider;
    }

    QueuedEvent(ModelEvent event, IModelEventListener[] listeners)
    {
    	fEvent = event;
    	fListeners = listeners;
    }

    ModelEvent getEvent()
    {
    	return fEvent;
    }

    IModelEventListener[] getListeners()
    {
    	return (fEventProvider == null) ? fListeners : fEventProvider.getListeners();
    }
}
