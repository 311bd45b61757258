/*
 * Encodes and decodes a request that keeps one thread stopped while the rest of the program runs.
 * The thread identifier is sent as a 4-byte int after the base request.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqThreadFreeze extends EPDC_Request
{
	private int _threadID;

	/**
	 * Construct a request
	 * 		Ensure a thread remains stopped while the rest of the program runs
	 */
	public EReqThreadFreeze(int threadID, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ThreadFreeze, engineSession);
		_threadID = threadID;
	}

	void output(DataOutputStream writeEPDCData) throws IOException
	{
		super.output(writeEPDCData);
		writeEPDCData.writeInt(_threadID);
	}

	EReqThreadFreeze(byte[] byteBuffer, DataInputStream readEPDCData, EPDC_EngineSession engineSession)
		throws IOException
	{
		super(byteBuffer, readEPDCData, engineSession);
		_threadID = readEPDCData.readInt();
	}

    int getFixedLen()
    {
        return (FIXED_LENGTH + super.getFixedLen());
    }

	/**
	 * The request has no variable data of its own, so only the base request's length is reported.
	 */
	int getVarLen()
	{
        return super.getVarLen();
	}
	public void writeEPDC(DataOutputStream out) throws IOException
	{
		EPDC_DumpUtils.writeVariable(out, "ThreadDU_Number_Freeze", _threadID);
	}

	public String getDescription()
	{
		return "Freeze thread";
	}

	/**
	 * Length of the thread identifier written by output.
	 */
	private static final int FIXED_LENGTH = 4;
}
