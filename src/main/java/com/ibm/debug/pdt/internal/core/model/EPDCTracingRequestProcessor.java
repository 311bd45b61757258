package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.sessiontrace.EReqSessionTrace;

import java.io.IOException;

/**
 * Trace requests are written to the EPDC dump and never sent. They are also allowed after the
 * program has terminated, while every other request still fails then.
 */
public class EPDCTracingRequestProcessor extends EPDCRequestProcessor
{
    public EPDCTracingRequestProcessor(DebugEngine debugEngine)
    {
        super(debugEngine);
    }
    
    @Override
    protected void sendRequest(EPDC_Request request) throws IOException
    {
        if (request instanceof EReqSessionTrace)
        {
            // A trace request is not sent to the engine; it is logged in the EPDC dump instead.
            ((EReqSessionTrace)request).logInEPDCDump();
        }
        else
        {
            super.sendRequest(request);
        }
    }

    /**
     * Request can be processed if the engine is healthy OR if the engine is terminated AND it is a trace request.  
     */
    @Override
    protected boolean canProcess(EPDC_Request request) throws EngineRequestException
    {
        try
        {
            return super.canProcess(request);
        }
        catch (EngineRequestProgramTerminatedException e)
        {
            // Only the terminated-program failure is relaxed, and only for trace requests. Other
            // exceptions from the base check pass through unchanged.
            if (request instanceof EReqSessionTrace)
            {
                return true;
            }
            else
            {
                throw e;
            }
        }
    }
}
