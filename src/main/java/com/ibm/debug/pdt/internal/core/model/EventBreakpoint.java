package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;

import java.util.Map;

/**
 * Abstract class which defines the properties of an event (event related) breakpoint in C++, IL.
 * This is a base class for class types which implement an event breakpoint.
 */
public abstract class EventBreakpoint extends Breakpoint
{
    private static final long serialVersionUID = 20080213L;

    EventBreakpoint ()
    {
        // for externalization
    }

    /**
     * Subclasses pass the owning process, engine breakpoint and properties straight through to
     * Breakpoint.
     */
    EventBreakpoint (DebuggeeProcess owningProcess, ECPBreakpoint epdcBkp, Map<Integer, Object> properties)
    {
        super( owningProcess, epdcBkp, properties );
    }

}
