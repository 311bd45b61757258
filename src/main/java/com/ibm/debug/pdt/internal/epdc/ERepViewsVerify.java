/*
 * Parses a views-verify reply: after the base reply header it skips eight reserved bytes and
 * stores nothing else.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encapsulate the reply of an VIEWS_VERIFY request.
 */
public class ERepViewsVerify extends EPDC_Reply {
    public ERepViewsVerify(byte[] aReplyBuffer, DataInputStream is,
        EPDC_EngineSession engineSession) throws IOException {
      super(aReplyBuffer, is, engineSession);
      is.skipBytes(8); // reserved
    }

    /**
     * Writes nothing to the dump, since this reply keeps no fields of its own.
     */
    @Override
    public void writeEPDC(DataOutputStream os) throws IOException {

    }

	@Override
	public String getDescription()
	{
		return "Verify view files";
	}
}
