/*
 * Event for an added stack frame, carrying that frame and delivered to a stack listener rather
 * than a frame listener.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Concrete Stack Frame added event class.
 */
public class StackFrameAddedEvent extends StackFrameEvent {
	
	private static final long serialVersionUID = 20050525L;

	StackFrameAddedEvent(Object source, StackFrame stackFrame) {
		super(source, stackFrame);
	}

	/**
	 * The listener must implement IStackEventListener, or the cast throws ClassCastException.
	 */
	void fire(IModelEventListener listener) {
		((IStackEventListener)listener).stackFrameAdded(this);
	}

}
