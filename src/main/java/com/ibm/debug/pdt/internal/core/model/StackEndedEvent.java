/*
 * Event for an ended stack, carrying that stack and delivered through the stackEnded callback.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Concrete Stack ended event class.
 */
public class StackEndedEvent extends StackEvent {
	
	private static final long serialVersionUID = 20050525L;

	StackEndedEvent(Object source, Stack stack) {
		super(source, stack);
	}

	/**
	 * The listener must implement IStackEventListener, or the cast throws ClassCastException.
	 */
	void fire(IModelEventListener listener) {
		((IStackEventListener)listener).stackEnded(this);
	}	
}
