/*
 * Reads one breakpoint id from a reply stream and writes it to the EPDC dump.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One breakpoint the program stopped at: its id, 4 bytes, read inline.
 */
public class EBPList extends EPDC_Structures
{
	private int fBreakId;

	EBPList(DataInputStream in) throws IOException
	{
		// Consumes exactly 4 bytes, leaving the stream at the next entry.
		fBreakId = in.readInt();
	}

	public int getBreakid()
	{
		return fBreakId;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		// Writes to the dump, not the wire.
		EPDC_DumpUtils.writeVariable(dos, "Breakpoint_ID", fBreakId); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Breakpoint list entry"; //$NON-NLS-1$
	}
}
