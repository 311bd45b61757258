package com.ibm.debug.pdt.internal.core.model;

// An accessor to stack frame change listeners
//
// Any listener of stack frame objects will be of type IStackFrameEventListener
public interface IStackFrameEventListener extends IModelEventListener
{
	// Notification that a stack frame has changed
	public void stackFrameChanged(StackFrameChangedEvent event);

	// Notification that a stack frame has ended
	public void stackFrameEnded(StackFrameEndedEvent event);
}
