package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ECPMonitorExpr;

/**
 * Implementation of a local watchpoint
 */
public class ExpressionLocal extends Expression
{
    private static final long serialVersionUID = 20051011L;
    
    /**
     * Constructor
     * 
     * @param owningProcess
     * @param epdcMonitoredExpr
     * @param debugEngine
     */
    public ExpressionLocal(DebuggeeProcess owningProcess, ECPMonitorExpr epdcMonitoredExpr, DebugEngine debugEngine)
    {
	super(owningProcess, epdcMonitoredExpr, debugEngine);
    }

    /**
     * Change events are suppressed for locals. Callers needing notification must queue an event
     * themselves.
     */
    @Override
    public void fireChangeEvent(int detail) 
    {
        // No event is fired for locals.
    }

    /**
     * Terminate events are likewise suppressed.
     */
    @Override
    public void fireTerminateEvent() 
    {
        // No event is fired for locals.
    }

}
