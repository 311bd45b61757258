package com.ibm.debug.pdt.internal.core.model;

// An accessor to stack change listeners
//
// Any listener of stack objects will be of type IStackEventListener
public interface IStackEventListener extends IModelEventListener
{
	// Notification that a stack has ended
	public void stackEnded(StackEndedEvent event);

	// Notification that a frame has been added to the stack
	public void stackFrameAdded(StackFrameAddedEvent event);
}
