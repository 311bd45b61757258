/*
 * Encodes and decodes a request sending an event type together with an array of name-value pairs.
 * The fixed part holds the type, a reserved short, the pair count and the offset of the first
 * pair, and the pairs lie back to back in the variable part.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqPutEventContent extends EPDC_Request {

    private short fEventType;
    private EStdNameValuePair[] fFields;

    public EReqPutEventContent(short eventType, EStdNameValuePair[] fields,
            EPDC_EngineSession session) {
        super(IEPDCConstants.Remote_PutEventContent, session);

        fEventType = eventType;

        fFields = fields;
    }

    EReqPutEventContent(byte[] byteBuffer, DataInputStream is, EPDC_EngineSession session)
            throws IOException {
        super(byteBuffer, is, session);

        fEventType = is.readShort();

        // These two reserved bytes keep the count and offset aligned on 4-byte boundaries.
        is.skipBytes(2); /* reserved */

        int numFields = is.readInt();
        fFields = new EStdNameValuePair[numFields];

        // The constructor reads this single offset to find only the first pair.
        int offset = is.readInt();

        for (int i = 0; i < numFields; ++i) {
            OffsetDataInputStream os = new OffsetDataInputStream(byteBuffer, offset);

            fFields[i] = new EStdNameValuePair(byteBuffer, os, session);

            // Each next pair starts right after the previous one, so three pairs of 20, 30 and 10
            // bytes starting at 40 are read at 40, 60 and 90.
            offset += fFields[i].getTotalBytes();
        }
    }

    void output(DataOutputStream os) throws IOException {
        super.output(os);

        os.writeShort(fEventType);
        os.writeShort(0); // reserved

        os.writeInt(fFields.length);
        // With no pairs, the offset is written as zero.
        if (fFields.length != 0) {
            /* offsetArray */
            os.writeInt(getFixedLen());
            for (EStdNameValuePair value : fFields)
                value.output(os);
        } else {
            os.writeInt(0);
        }

    }

    int getFixedLen() {
        // The 12 bytes are the 2-byte type, 2 reserved bytes, the 4-byte count and the 4-byte
        // offset.
        return super.getFixedLen() + 12;
    }

    int getVarLen() {
        int len = super.getVarLen();
        // Counts every pair that output writes, so the lengths agree.
        for (EStdNameValuePair value : fFields)
            len += value.getTotalBytes();
        return len;
    }

    public void writeEPDC(DataOutputStream out) throws IOException {
        EPDC_DumpUtils.writeVariable(out, "Event type", fEventType);

        EPDC_DumpUtils.beginStructure(out, "Name Value pairs");
        for (EStdNameValuePair pair : fFields)
            pair.writeEPDC(out);
        EPDC_DumpUtils.endStructure(out);
    }

    public String getDescription() {
        return "Send event fields";
    }
}
