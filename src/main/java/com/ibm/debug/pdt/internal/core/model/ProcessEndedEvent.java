/*
 * Queued when a process ends, and delivered to process listeners through processEnded together
 * with that process.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Fired when the process has ended (terminated by the engine or by the user).
 */
public class ProcessEndedEvent extends ProcessEvent {
	private static final long serialVersionUID = 20050525L;

	ProcessEndedEvent(Object source, DebuggeeProcess process) {
		super(source, process);
	}

	/**
	 * The listener must implement IProcessEventListener, or this cast throws ClassCastException.
	 */
	@Override
	void fire(IModelEventListener listener) {
		((IProcessEventListener) listener).processEnded(this);
	}
}
