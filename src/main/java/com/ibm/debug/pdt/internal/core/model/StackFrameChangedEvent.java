/*
 * Event for a changed stack frame, carrying that frame and delivered through the stackFrameChanged
 * callback.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Concrete Stack Frame changed event class.
 */
public class StackFrameChangedEvent extends StackFrameEvent {

	private static final long serialVersionUID = 20050525L;

	StackFrameChangedEvent(Object source, StackFrame stackFrame) {
		super(source, stackFrame);
	}

	/**
	 * The listener must implement IStackFrameEventListener, or the cast throws ClassCastException.
	 */
	void fire(IModelEventListener listener) {
		((IStackFrameEventListener)listener).stackFrameChanged(this);
	}

}
