package com.ibm.debug.pdt.internal.core.model;

// An accessor to debug engine change listeners
//
// Any listener of debug engine objects will be of type IDebugEngineEventListener
public interface IDebugEngineEventListener extends IModelEventListener
{
	// Notification that the state of the model has changed
	public void modelStateChanged(ModelStateReadyEvent event);

	// Notification that the debug engine has received a message
	public void messageReceived(MessageReceivedEvent event);

	// Notification that an error has occurred in the debug engine thread
	public void errorOccurred(ErrorOccurredEvent event);
	
	// Cleanup the DebugEngine resources
    public void debugEngineTerminated(DebugEngineTerminatedEvent event);
    
    /**
     * Every engine listener must implement this alongside the other engine notifications.
     */
    public void commandLogResponse(DebugEngineCommandLogResponseEvent event);
    
    // Notification that a process has been added
    public void processAdded(ProcessAddedEvent event);
}
