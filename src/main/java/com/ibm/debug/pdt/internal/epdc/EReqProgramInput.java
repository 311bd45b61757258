/*
 * Sends a text command as input to the debugged program, using the log request's encoding with
 * this request's own code.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

public class EReqProgramInput extends EReqLog {

    EReqProgramInput(byte[] byteBuffer, DataInputStream is, EPDC_EngineSession session)
            throws IOException {
        super(byteBuffer, is, session);
    }

    public EReqProgramInput(String cmd, EPDC_EngineSession session) {
        super(IEPDCConstants.Remote_ProgramInput, cmd, session);
    }

    public String getDescription() {
        return "Send input to program";
    }
}
