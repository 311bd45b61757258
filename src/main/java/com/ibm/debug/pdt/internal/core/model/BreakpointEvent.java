/*
 * Base for breakpoint events: keeps the event source for ModelEvent and the affected breakpoint,
 * while each subclass picks the listener callback.
 */
package com.ibm.debug.pdt.internal.core.model;

public abstract class BreakpointEvent extends ModelEvent
{
    private static final long serialVersionUID = 20080213L;

    private Breakpoint _breakpoint;

    BreakpointEvent(Object source, Breakpoint breakpoint)
    {
        super(source);
        // Stored as given; a null breakpoint is not rejected here.
        _breakpoint = breakpoint;
    }

    public Breakpoint getBreakpoint()
    {
        return _breakpoint;
    }
}
