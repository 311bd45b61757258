package com.ibm.debug.pdt.internal.core.model;

// An accessor to thread change listeners
//
// Any listener of thread objects will be of type IThreadEventListener
public interface IThreadEventListener extends IModelEventListener
{
	// Notification that a thread has ended
	public void threadEnded(ThreadEndedEvent event);

	// Notification that the currently selected thread in a process has changed
	public void threadChanged(ThreadChangedEvent event);

	// Notification that a thread has stopped
	public void threadStopped(ThreadStoppedEvent event);

	// Notification that a thread-local variable has been added
	public void expressionLocalAdded(ExpressionAddedEvent event);

	// Notification that a stack has been added to a thread
	public void stackAdded(StackAddedEvent event);
}
