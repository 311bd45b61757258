/*
 * Event for an added stack, carrying that stack and delivered through the stackAdded callback.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Concrete Stack added event class.
 */
public class StackAddedEvent extends StackEvent {

	private static final long serialVersionUID = 20050525L;

	StackAddedEvent(Object source, Stack stack) {
		super(source, stack);
	}

	/**
	 * The listener must implement IThreadEventListener, or the cast throws ClassCastException.
	 */
	void fire(IModelEventListener listener) {
		((IThreadEventListener)listener).stackAdded(this);
	}
}
