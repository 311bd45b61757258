/*
 * Builds the clear breakpoint request to send, or rebuilds it from a received buffer. The wire
 * form is the common header written by super.output, then the breakpoint id, whose 4 bytes
 * getFixedLen adds to the header's fixed length.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Deletes a breakpoint. Body: int breakpoint id.
 */
public class EReqBreakpointClear extends EPDC_Request
{
	/**
	 * Size of the int breakpoint id; output must write exactly this many bytes after the header.
	 */
	private static final int FIXED_LENGTH = 4;

	private int fBkpId;

	public EReqBreakpointClear(int bkpId, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_BreakpointClear, engineSession);
		fBkpId = bkpId;
	}

	EReqBreakpointClear(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fBkpId = in.readInt();
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fBkpId);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Breakpoint_ID", fBkpId); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Clear breakpoint"; //$NON-NLS-1$
	}
}
