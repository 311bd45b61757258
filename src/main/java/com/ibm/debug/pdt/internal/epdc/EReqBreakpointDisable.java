/*
 * Builds the disable breakpoint request to send, or rebuilds it from a received buffer. The wire
 * form is the common header written by super.output, then the breakpoint id, whose 4 bytes
 * getFixedLen adds to the header's fixed length.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Disables a breakpoint. Body: int breakpoint id.
 */
public class EReqBreakpointDisable extends EPDC_Request
{
	/**
	 * Size of the int breakpoint id; output must write exactly this many bytes after the header.
	 */
	private static final int FIXED_LENGTH = 4;

	private int fBkpId;

	public EReqBreakpointDisable(int bkpId, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_BreakpointDisable, engineSession);
		fBkpId = bkpId;
	}

	EReqBreakpointDisable(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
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
		return "Disable breakpoint"; //$NON-NLS-1$
	}
}
