package com.ibm.debug.pdt.internal.core.model;

// An accessor to process change listeners
//
// Any listener of process objects will be of type IProcessEventListener
public interface IProcessEventListener extends IModelEventListener
{
	// Notification that a new module was added to load
	public void moduleAdded(ModuleAddedEvent event);

	// Notification that a thread has been added
	public void threadAdded(ThreadAddedEvent event);

	// Notification that an expression has been added
	public void expressionAdded(ExpressionAddedEvent event);

	// Notification that a breakpoint has been added
	public void breakpointAdded(BreakpointAddedEvent event);

	// Notification that a process has stopped
	public void processStopped(ProcessStoppedEvent event);

	// Notification that a process has ended
	public void processEnded(ProcessEndedEvent event);

	// Notification that a process has detached
	public void processDetached(ProcessDetachedEvent event);

	// Notification of program output
	public void programOutput(ProcessPgmOutput event);

	// Notification of program error
	public void programError(ProcessPgmError event);
}
