package com.ibm.debug.pdt.internal.core.model;

/**
 * Abstract base class for all stack events.
 */
public abstract class StackEvent extends ModelEvent {
	
	private static final long serialVersionUID = 20080213L;

	/**
	 * Transient, so after deserialization getStack returns null.
	 */
	private transient Stack _stack;

	StackEvent(Object source, Stack stack) {
		super(source);
		_stack = stack;
	}

	/**
	 * Get the associated stack.
	 */
	public Stack getStack() {
		return _stack;
	}

}
