/*
 * Wraps a request with no fields beyond the base request, returning any bytes past the base parts
 * as a raw copy.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class EReqUnknown extends EPDC_Request
{

    public EReqUnknown(byte[] requestData, DataInputStream istream, EPDC_EngineSession session)
        throws IOException
    {
        super(requestData, istream, session);
    }

    public EReqUnknown(int req, EPDC_EngineSession session)
    {
        super(req, session);
    }

    /**
     * Dumps nothing, since no fields are decoded.
     */
    public void writeEPDC(DataOutputStream ostream) throws IOException
    {}

    public byte[] getUnknownBytes() throws Exception
    {
        byte[] bytes = getByteBuffer();
        // With fixed length 20 and variable length 6, the copy covers index 26 to the buffer's
        // end.
        int unknownDataStart = getFixedLen() + super.getVarLen();
        return Arrays.copyOfRange(bytes, unknownDataStart, bytes.length);
    }

    public String getDescription()
    {
        return "*UNKNOWN REQUEST*";
    }
}
