package com.ibm.debug.pdt.internal.core.model;

// An accessor to breakpoint change listeners
public interface IBreakpointEventListener extends IModelEventListener
{
	// Notification that a breakpoint has been deleted
	public void breakpointDeleted(BreakpointDeletedEvent event);
	
	// Notification that an existing breakpoint has had an aspect of it modified
	public void breakpointChanged(BreakpointChangedEvent event);
}
