/*
 * Notifies listeners that a breakpoint was deleted; fire hands this event to breakpointDeleted.
 */
package com.ibm.debug.pdt.internal.core.model;

public class BreakpointDeletedEvent extends BreakpointEvent
{
    private static final long serialVersionUID = 20050525L;

    BreakpointDeletedEvent(Object source, Breakpoint breakpoint)
    {
        super(source, breakpoint);
    }

    /**
     * Callers must pass an IBreakpointEventListener, or the cast throws ClassCastException.
     */
    void fire(IModelEventListener listener)
    {
        ((IBreakpointEventListener) listener).breakpointDeleted(this);
    }
}
