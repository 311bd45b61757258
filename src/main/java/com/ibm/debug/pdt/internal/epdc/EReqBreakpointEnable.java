/*
 * Request that enables one existing breakpoint, identified by its ID. The body is a single 4-byte
 * int after the base header, and the stream constructor and output read and write it at that same
 * position. Reply matching depends on the EPDC version.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqBreakpointEnable extends EPDC_Request
{
	private int		_bkpID;

	private static final int FIXED_LENGTH = 4;

	EReqBreakpointEnable(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
	{
		super(byteBuffer, dataInputStream, engineSession);

		// The ID is the only body field, matching the 4 bytes that FIXED_LENGTH adds.
		_bkpID = dataInputStream.readInt();
	}

	// Enable the breakpoint with a particular bkpID
	public EReqBreakpointEnable(int bkpID, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_BreakpointEnable, engineSession);

		_bkpID	= bkpID;
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	void output(DataOutputStream dataOutputStream) throws IOException
	{
		super.output(dataOutputStream);

		dataOutputStream.writeInt(_bkpID);
	}

	@Override
	public boolean isMatchingReply(EPDC_Reply reply)
	{
		// Above version 310 the base matching rule is used. At 310 or below, a reply carrying
		// either the enable code or the location code counts, so version 305 accepts a
		// Remote_BreakpointLocation reply.
		if (getEPDCVersion() > 310)
			return super.isMatchingReply(reply);

		int replyCode = reply.getReplyCode();

		if ((replyCode == IEPDCConstants.Remote_BreakpointEnable) || (replyCode == IEPDCConstants.Remote_BreakpointLocation))
		{
			return true;
		}

		return false;
	}

	@Override
	public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dataOutputStream, "Clear_Breakpoint_ID", _bkpID); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Enable breakpoint";
	}
}
