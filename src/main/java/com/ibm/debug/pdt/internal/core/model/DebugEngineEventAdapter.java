package com.ibm.debug.pdt.internal.core.model;

/**
 * Every IDebugEngineEventListener method is a no-op here, so subclasses override only the events
 * they handle.
 */
public abstract class DebugEngineEventAdapter implements IDebugEngineEventListener
{
    public void commandLogResponse(DebugEngineCommandLogResponseEvent event)
    {
        // not handled by default
    }

    public void debugEngineTerminated(DebugEngineTerminatedEvent event)
    {
        // not handled by default
    }

    public void processAdded(ProcessAddedEvent event)
    {
        // not handled by default
    }

    public void errorOccurred(ErrorOccurredEvent event)
    {
        // not handled by default
    }

    public void messageReceived(MessageReceivedEvent event)
    {
        // not handled by default
    }

    public void modelStateChanged(ModelStateReadyEvent event)
    {
        // not handled by default
    }
}
