package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ECPMonitorExpr2;

/**
 * Implementation of a local expression
 */
public class ExpressionLocal2 extends Expression2
{
    private static final long serialVersionUID = 20051004L;
    
    /**
     * Constructor
     * 
     * @param owningProcess
     * @param epdcMonitoredExpr
     * @param debugEngine
     */
    public ExpressionLocal2(DebuggeeProcess owningProcess, ECPMonitorExpr2 epdcMonitoredExpr, DebugEngine debugEngine)
    {
	// Starts with no saved representations. Expression2.setSavedRep creates the map on the first
	// non-default representation.
	super(owningProcess, epdcMonitoredExpr, null, debugEngine);
    }

    /**
     * Suppressed. Expression2.update queues an ExpressionChangedEvent for local root replacements
     * instead.
     */
    @Override
    public void fireChangeEvent(int detail) 
    {
        // No event is fired for locals.
    }

    @Override
    public void fireTerminateEvent() 
    {
        // No event is fired for locals.
    }

}
