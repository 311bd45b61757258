/*
 * Queued for a process when the debugger detaches, and delivered to process listeners through
 * processDetached with the process it names.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Fired when the debugger has detached from the process; the process goes on without it.
 */
public class ProcessDetachedEvent extends ProcessEvent {
	private static final long serialVersionUID = 20050525L;

	ProcessDetachedEvent(Object source, DebuggeeProcess process) {
		super(source, process);
	}

	/**
	 * The listener must implement IProcessEventListener, or this cast throws ClassCastException.
	 */
	@Override
	void fire(IModelEventListener listener) {
		((IProcessEventListener) listener).processDetached(this);
	}
}
