/*
 * Event for an ended stack frame, carrying that frame and delivered through the stackFrameEnded
 * callback.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Concrete Stack Frame ended event class.
 */
public class StackFrameEndedEvent extends StackFrameEvent {
	
	private static final long serialVersionUID = 20050525L;

	StackFrameEndedEvent(Object source, StackFrame stackFrame) {
		super(source, stackFrame);
	}

	/**
	 * The listener must implement IStackFrameEventListener, or the cast throws ClassCastException.
	 */
	void fire(IModelEventListener listener) {
		((IStackFrameEventListener)listener).stackFrameEnded(this);
	}

}
