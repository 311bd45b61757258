/*
 * Builds the request for the list of processes; both constructors pass straight to the base
 * request, and the dump writes no fields because the request carries none of its own.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqProcessListGet extends EPDC_Request {

    EReqProcessListGet(byte[] byteBuffer, DataInputStream is, EPDC_EngineSession session)
            throws IOException {
        super(byteBuffer, is, session);
    }

    public EReqProcessListGet(EPDC_EngineSession session) {
        super(IEPDCConstants.Remote_ProcessListGet, session);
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
        return "Get list of processes";
    }
}
