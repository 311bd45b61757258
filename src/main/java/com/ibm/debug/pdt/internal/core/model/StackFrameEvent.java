package com.ibm.debug.pdt.internal.core.model;

/**
 * Abstract base class for all stack frame events.
 */
public abstract class StackFrameEvent extends ModelEvent {

	private static final long serialVersionUID = 20080213L;

	/**
	 * Transient, so a deserialized event has no frame and getStackFrame returns null.
	 */
	private transient StackFrame _stackFrame;
	
	StackFrameEvent(Object source, StackFrame stackFrame) {
		super(source);
		_stackFrame = stackFrame;
	}

	/**
	 * Get the associated stack frame.
	 */
	public StackFrame getStackFrame() {
		return _stackFrame;
	}

}
