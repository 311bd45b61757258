/*
 * Encodes and decodes the halt request. The thread ID field is on the wire only when the session's
 * EPDC version is above 310. Output, getFixedLen and the decoding constructor each test that same
 * condition, so the declared length matches the bytes written.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqRemoteHalt extends EPDC_Request
{
	private int fThreadID = 0;

	public EReqRemoteHalt(int aThreadID, EPDC_EngineSession s)
	{
		super(IEPDCConstants.Remote_RemoteHalt, s);
		fThreadID = aThreadID;
	}

	EReqRemoteHalt(byte[] buf, DataInputStream s, EPDC_EngineSession aSession) throws IOException
	{
		super(buf, s, aSession);
		// For version 310 or lower no thread ID is read, and fThreadID keeps its initial 0.
		if (getEPDCVersion() > 310) {
			this.fThreadID = s.readInt();
		}
	}

	void output(DataOutputStream s) throws IOException
	{
		super.output(s);
		if (getEPDCVersion() > 310) {
			s.writeInt(this.fThreadID);
		}
	}

	int getFixedLen()
	{
		int len = 0 + super.getFixedLen();
		if (getEPDCVersion() > 310) {
			len = len + 4; // sizeof int
		}
		return len;
	}

	public int getThreadID()
	{
		return fThreadID;
	}

	public void writeEPDC(DataOutputStream aStream) throws IOException
	{
		EPDC_DumpUtils.writeVariable(aStream, "Thread ID", this.fThreadID);
	}

	public String getDescription()
	{
		return "Halt program";
	}
}
