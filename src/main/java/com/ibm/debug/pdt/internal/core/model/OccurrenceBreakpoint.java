/*
 * Represents an occurrence event breakpoint whose condition text is read from the engine packet.
 * restore recreates it on another process with the same enabled state, condition, optional data
 * and working set name. Its return value reports whether the engine accepted the request.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;

import java.util.Map;

/**
 * An event breakpoint that stops when its occurrence condition is met.
 */
public class OccurrenceBreakpoint extends EventBreakpoint
{
    private static final long serialVersionUID = 20080213L;

    OccurrenceBreakpoint ()
    {
        // for externalization
    }

    public OccurrenceBreakpoint (DebuggeeProcess owningProcess, ECPBreakpoint epdcBkp, Map<Integer, Object> properties)
    {
        super( owningProcess, epdcBkp, properties );
    }

    /**
     * Returns the occurrence condition of this breakpoint.
     */
    public String getCondition ()
    {
        return _epdcBkp.getOccurrenceCondition();
    }

    @Override
    boolean restore (DebuggeeProcess targetProcess)
    {
        // property 3: working set name
        try
        {
            targetProcess.setOccurrenceBreakpoint( isEnabled(), getCondition(), new OptionalBreakpointData(this),
                    new EPDC_Request.EProperty(3, getWorkingSetName()) );
        }
        catch (EngineRequestException e)
        {
            // An engine failure is reported as false rather than thrown, so the caller decides
            // what to do with a breakpoint that could not be restored.
            return false;
        }
        return true;
    }

    @Override
    protected void doCleanupDetails ()
    {
    }
}
