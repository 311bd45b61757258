package com.ibm.debug.pdt.internal.core.model;

// An accessor to host change listeners
//
// Any listener of host objects will be of type IHostEventListener
public interface IHostEventListener extends IModelEventListener
{
	// Notification that a debug engine has been added
	public void debugEngineAdded(DebugEngineAddedEvent event);
}
