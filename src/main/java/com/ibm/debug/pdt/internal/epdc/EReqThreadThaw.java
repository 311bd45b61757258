/*
 * Builds and parses a request to thaw one thread, carrying the thread's int ID as the only field
 * after the base request data.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqThreadThaw extends EPDC_Request {

	private int _threadID;

	private static final int FIXED_LENGTH = 0x4;

	public EReqThreadThaw(int threadID, EPDC_EngineSession session)
	{
		super(IEPDCConstants.Remote_ThreadThaw,session);
		_threadID = threadID;
	}

	void output(DataOutputStream ostream) throws IOException
	{
		super.output(ostream);

		ostream.writeInt(_threadID);

	}

	EReqThreadThaw(byte[] requestData, DataInputStream istream,EPDC_EngineSession session)
		throws IOException {
		super(requestData, istream, session);

		// Read after the superclass constructor has consumed the base fields, mirroring output,
		// which writes the ID last.
		_threadID = istream.readInt();

	}
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	int getVarLen()
	{
		return super.getVarLen();
	}

	public void writeEPDC(DataOutputStream ostream) throws IOException {
		// Dumps the ID as a named variable for the request's readable form.
		EPDC_DumpUtils.writeVariable(ostream,"ThreadDU_Number_Thaw",_threadID);
	}

	public String getDescription() {
		return "Thaw a thread";
	}

}
