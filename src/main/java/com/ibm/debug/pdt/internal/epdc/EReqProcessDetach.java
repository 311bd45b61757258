/*
 * Encodes and decodes the request that detaches from a process, carrying a process ID and a detach
 * action. The ID's layout depends on the session's protocol version: below 308 it is a number
 * stored directly in the fixed part, and from 308 on the fixed part holds an offset and the ID
 * string follows in the variable part. The byte-array constructor, getFixedLen, getVarLen and
 * output all branch on that same version test, so they must stay in step.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqProcessDetach extends EPDC_Request {
    // parameters
    private EStdString _processID;
    private int        _detachAction;

    /**
     * Two 4-byte ints: the process ID or its offset, then the detach action.
     */
    private static final int FIXED_LENGTH = 8;

    /**
     * Construct a EReqProcessDetach from a byte array. This method is intended ONLY to be used
     * internally by the EPDC layer.
     * 
     * @param byteBuffer
     *            The byte array of data of which this packet consists.
     * @param in
     *            The stream that is used to query this buffer.
     */
    EReqProcessDetach(byte[] byteBuffer, DataInputStream in, EPDC_EngineSession session)
            throws IOException {
        super(byteBuffer, in, session);

        int tempPid = in.readInt();
        if (getEPDCVersion() < 308) {
            _processID = new EStdString(Integer.toString(tempPid), session);
        } else {
            // An offset of zero means no ID was sent, so _processID stays null.
            if (tempPid != 0) {
                _processID = new EStdString(new OffsetDataInputStream(byteBuffer, tempPid), session);
            }
        }
        _detachAction = in.readInt();
    }

    public EReqProcessDetach(String processID, int detachAction, EPDC_EngineSession session) {
        super(IEPDCConstants.Remote_ProcessDetach, session);
        _immediate = false;

        if (processID != null) {
            _processID = new EStdString(processID, session);
        }
        _detachAction = detachAction;
    }

    int getFixedLen() {
        return FIXED_LENGTH + super.getFixedLen();
    }

    int getVarLen() {
        int totalLen = 0;
        totalLen += super.getVarLen();
        // The ID string only adds to the variable length from version 308 on, matching where
        // output writes it.
        if (getEPDCVersion() > 307) {
            totalLen += getTotalBytes(_processID);
        }
        return totalLen;
    }

    void output(DataOutputStream os) throws IOException {
        super.output(os);
        // The ID string goes just past the fixed part and the parent's variable data.
        int offset = getFixedLen() + super.getVarLen();

        if (getEPDCVersion() < 308) {
            int pid = 0;
            if (_processID != null) {
                String tempPid = _processID.toString();
                try {
                    // A non-numeric ID cannot fit the old int field; for example "1234" is sent as
                    // 1234, while "abc" is sent as 0.
                    pid = Integer.parseInt(tempPid);
                }
                catch (NumberFormatException nfe) {
                    pid = 0;
                }
            }
            os.writeInt(pid);
        } else {
            writeOffsetOrZero(os, offset, _processID);
        }
        os.writeInt(_detachAction);
        // The string is written after both fixed ints, at the offset computed above.
        if (getEPDCVersion() > 307) {
            if (_processID != null)
                _processID.output(os);
        }
    }

    public void writeEPDC(DataOutputStream out) throws IOException {
        EPDC_DumpUtils.writeVariable(out, "Process_ID", _processID);
        EPDC_DumpUtils.writeVariable(out, "Process_Detach_Action", _detachAction);
    }

    /**
     * @{inheritDoc}
     */
    public String getDescription() {
        return "Detach from process";
    }
}
