/*
 * Encodes and decodes the request to stop monitoring a register group. Output writes the thread ID
 * and then the group ID after the common header, and the decoding constructor reads them back in
 * that same order.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stops monitoring a register group for a thread.
 */
public class EReqRegistersFree2 extends EPDC_Request
{
	private int _threadID;
	private int _groupID;


	public EReqRegistersFree2(int aThreadID,
							  int aGroupID,
							  EPDC_EngineSession aSession)

	{
		super(IEPDCConstants.Remote_RegistersFree2, aSession);
		this._threadID = aThreadID;
		this._groupID = aGroupID;
	}

	EReqRegistersFree2(byte[] aBuf, DataInputStream s, EPDC_EngineSession aSession)
		throws IOException

	{
		super(aBuf, s, aSession);
		this._threadID = s.readInt();
		this._groupID = s.readInt();
	}

	void output(DataOutputStream s)
		throws IOException

	{
		super.output(s);
		s.writeInt(this._threadID);
		s.writeInt(this._groupID);
	}

	public void writeEPDC(DataOutputStream aStream)
		throws IOException

	{
		EPDC_DumpUtils.writeVariable(aStream, "ThreadID", this._threadID);
		EPDC_DumpUtils.writeVariable(aStream, "Registers_Group_ID", this._groupID);
	}

	/**
	 * Two 4-byte ints, the thread ID and the group ID. This value is added to the base length in
	 * getFixedLen and must match the bytes that output writes.
	 */
	private static final int FIXED_LENGTH = 8;


	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	public String getDescription()
	{
		return "Stop monitoring registers";
	}
}
