/*
 * Builds and decodes the start program request, which has no fields past the common request
 * header. It overrides neither output nor the length methods, so the base versions apply.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqStartPgm extends EPDC_Request
{
	public EReqStartPgm(EPDC_EngineSession s)
	{
		super(IEPDCConstants.Remote_StartPgm, s);
	}

	EReqStartPgm(byte[] aBuf, DataInputStream s, EPDC_EngineSession aSession) throws IOException
	{
		super(aBuf, s, aSession);
		// no other fields for this request
	}

	public void writeEPDC(DataOutputStream aStream) throws IOException
	{
		// nothing
	}

	public String getDescription()
	{
		return "Start program";
	}
}
