/*
 * Holds the process for every process event subclass; each subclass only supplies how fire reaches
 * its listener.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Parent of the events a DebuggeeProcess fires to its IProcessEventListeners.
 */
public abstract class ProcessEvent extends ModelEvent {
	private static final long serialVersionUID = 20050525L;

	/**
	 * Transient, so the process is null after deserialization.
	 */
	private transient DebuggeeProcess _process;

	ProcessEvent(Object source, DebuggeeProcess process) {
		super(source);
		_process = process;
	}

	/**
	 * Returns the process this event refers to.
	 */
	public DebuggeeProcess getProcess() {
		return _process;
	}
}
