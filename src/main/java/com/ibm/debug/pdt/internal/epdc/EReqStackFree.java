/*
 * Encodes and decodes the request to stop monitoring a thread's stack. Output writes the thread ID
 * after the header, the decoding constructor reads it back, and getFixedLen counts its 4 bytes.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqStackFree extends EPDC_Request
{
	private int _threadID;

	public EReqStackFree(int aThreadID, EPDC_EngineSession s)
	{
		super(IEPDCConstants.Remote_StackFree, s);
		this._threadID = aThreadID;
	}

	EReqStackFree(byte[] aBuf, DataInputStream s, EPDC_EngineSession aSession)
			throws IOException
	{
		super(aBuf, s, aSession);
		this._threadID = s.readInt();
	}

	void output(DataOutputStream s)
			throws IOException
	{
		super.output(s);
		s.writeInt(this._threadID);
	}

	/**
	 * Size of the single thread ID int.
	 */
	private static final int FIXED_LENGTH = 4;

	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	public void writeEPDC(DataOutputStream aStream)
			throws IOException
	{
		// nothing
	}

	public String getDescription()
	{
		return "Stop monitoring stack";
	}
}
