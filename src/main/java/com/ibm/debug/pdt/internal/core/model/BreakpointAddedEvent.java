/*
 * Carries a newly added breakpoint to listeners; fire casts each listener to IProcessEventListener
 * and calls its breakpointAdded method.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Event fired when a breakpoint is added.
 */
public class BreakpointAddedEvent extends BreakpointEvent {
    private static final long serialVersionUID = 20050525L;

    BreakpointAddedEvent(Object source, Breakpoint breakpoint) {
        super(source, breakpoint);
    }

    @Override
    void fire(IModelEventListener listener) {
        ((IProcessEventListener)listener).breakpointAdded(this);
    }
}
