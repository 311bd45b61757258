/*
 * Encodes and decodes the stack monitoring request for one thread. Output appends the thread ID
 * after the common header, the decoding constructor reads it back, and getFixedLen adds its 4
 * bytes.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqStack extends EPDC_Request
{
	private int _threadID;

	public EReqStack(int aThreadID, EPDC_EngineSession s)
	{
		super(IEPDCConstants.Remote_Stack, s);
		_threadID = aThreadID;
	}

	EReqStack(byte[] aBuf, DataInputStream s, EPDC_EngineSession aSession) throws IOException
	{
		super(aBuf, s, aSession);
		this._threadID = s.readInt();
	}

	void output(DataOutputStream s) throws IOException
	{
		super.output(s);
		s.writeInt(_threadID);
	}

	/**
	 * Size of the single 4-byte thread ID int.
	 */
	private static final int FIXED_LENGTH = 4;

	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	public void writeEPDC(DataOutputStream aStream) throws IOException
	{
		EPDC_DumpUtils.writeVariable(aStream, "Thread ID", this._threadID);
	}

	public String getDescription()
	{
		return "Monitor stack";
	}
}
