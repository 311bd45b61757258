/*
 * Builds the request asking the engine for process details; it carries no fields beyond those of
 * the base request, so output and the byte-array constructor only defer to the base class.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqProcessDetailsGet extends EPDC_Request {

    EReqProcessDetailsGet(byte[] byteBuffer, DataInputStream in, EPDC_EngineSession session)
            throws IOException {
        super(byteBuffer, in, session);
    }

    public EReqProcessDetailsGet(EPDC_EngineSession session) {
        super(IEPDCConstants.Remote_ProcessDetailsGet, session);
    }

    /**
     * Adds nothing after the base request's data.
     */
    protected void output(DataOutputStream os) throws IOException {

        super.output(os);
    }

    /**
     * @{inheritDoc}
     */
    public void writeEPDC(DataOutputStream out) throws IOException {
    }

    /**
     * @{inheritDoc}
     */
    public String getDescription() {
        return "Get details of a process";
    }
}
