/*
 * Builds and decodes the stack details request, which has no fields past the common request
 * header. Every encoding and length step defers to EPDC_Request, and the dump writes nothing.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqStackDetailsGet extends EPDC_Request
{
	public EReqStackDetailsGet(EPDC_EngineSession s)
	{
		super(IEPDCConstants.Remote_StackDetailsGet, s);
	}

	EReqStackDetailsGet(byte[] aBuf, DataInputStream s, EPDC_EngineSession aSession)
			throws IOException
	{
		super(aBuf, s, aSession);
	}

	void output(DataOutputStream s)
			throws IOException
	{
		super.output(s);
	}

	int getFixedLen()
	{
		return super.getFixedLen();
	}

	public void writeEPDC(DataOutputStream aStream)
			throws IOException
	{
		// nothing
	}

	public String getDescription()
	{
		return "Get stack details";
	}
}
