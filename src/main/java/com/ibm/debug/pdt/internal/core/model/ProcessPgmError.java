/*
 * Delivers one batch of standard-error lines from the debuggee to process listeners: the model
 * builds the event with the lines, and fire passes it to each listener's programError, where
 * getLines returns that same array.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Lines the debuggee wrote to its standard error, as the engine reported them in a log packet.
 */
public class ProcessPgmError extends ProcessEvent {
	private static final long serialVersionUID = 20050525L;

	private String[] fLines;

	ProcessPgmError(Object source, DebuggeeProcess process, String[] lines) {
		super(source, process);
		// The array is kept as given, not copied.
		fLines = lines;
	}

	/**
	 * Returns the error lines, in the order the engine sent them, without line terminators.
	 */
	public String[] getLines() {
		return fLines;
	}

	/**
	 * The listener must implement IProcessEventListener, or this cast throws ClassCastException.
	 */
	@Override
	void fire(IModelEventListener listener) {
		((IProcessEventListener) listener).programError(this);
	}
}
