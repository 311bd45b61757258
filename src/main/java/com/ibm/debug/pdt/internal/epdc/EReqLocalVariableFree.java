/*
 * Request telling the engine to stop monitoring a thread's locals; its fixed part is the 4-byte
 * thread ID followed by 2 reserved bytes.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqLocalVariableFree extends EPDC_Request
{
	
	private int _threadID;

	EReqLocalVariableFree(byte[] buffer, DataInputStream reqDataStream, EPDC_EngineSession session) throws IOException
	{
		super(buffer, reqDataStream, session);
		
		_threadID = reqDataStream.readInt();
		// The 2 reserved bytes are skipped on read, and output writes them as zero, which keeps
		// FIXED_LENGTH at 6.
		reqDataStream.skipBytes(2);
	}

	public EReqLocalVariableFree(int threadID, EPDC_EngineSession session)
	{
		super(IEPDCConstants.Remote_LocalVariableFree, session);
		
		_threadID = threadID;
	}

	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}
	
	void output(DataOutputStream output) throws IOException
	{
		super.output(output);

		output.writeInt(_threadID);
		
		output.writeShort(0);
	}

	public void writeEPDC(DataOutputStream output) throws IOException
	{
		EPDC_DumpUtils.writeVariable(output, "Thread ID" ,_threadID); //$NON-NLS-1$
	}

	public String getDescription()
	{
		return "Stop monitoring locals"; //$NON-NLS-1$
	}
	
	private static final int FIXED_LENGTH = 6;   // _threadID + reserved

}
