/*
 * Delivers one stop of the debuggee to process listeners: the model builds the event with the stop
 * information, and fire passes it to each listener's processStopped, where getProcessStopInfo
 * returns it.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ProcessStopInfo;

/**
 * Fired when the process has stopped; it carries the stop information of that stop.
 */
public class ProcessStoppedEvent extends ProcessEvent {
	private static final long serialVersionUID = 20050525L;

	/**
	 * Transient, so it is not serialized; an event restored from a stream returns null from
	 * getProcessStopInfo.
	 */
	private transient ProcessStopInfo fStopInfo;

	ProcessStoppedEvent(Object source, DebuggeeProcess process, ProcessStopInfo stopInfo) {
		super(source, process);
		fStopInfo = stopInfo;
	}

	/**
	 * Returns why and where the process stopped.
	 */
	public ProcessStopInfo getProcessStopInfo() {
		return fStopInfo;
	}

	/**
	 * The listener must implement IProcessEventListener, or this cast throws ClassCastException.
	 */
	@Override
	void fire(IModelEventListener listener) {
		((IProcessEventListener) listener).processStopped(this);
	}
}
