/*
 * Packs two switches into one settings word. The public constructor sets one bit for each true
 * flag, the buffer constructor reads the word back, output writes it after the header, and
 * writeEPDC names each set bit.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Turns the automatic entry breakpoints and the date breakpoints on or off. Body, 4 bytes: int
 * settings with the bits of the initialize reply's default settings (0x20000000 entry breakpoints
 * auto-set, 0x08000000 date breakpoints).
 */
public class EReqBreakpointEntryAutoSet2 extends EPDC_Request
{
	private static final int FIXED_LENGTH = 4;
	private static final int ENTRY_AUTO_SET = 0x20000000;
	private static final int DATE_BREAKPOINTS = 0x08000000;

	/**
	 * Starts at 0, so with both flags false the request sends 0 and turns both features off.
	 */
	private int fSettings;

	public EReqBreakpointEntryAutoSet2(boolean entryBreakpointsAutoSet, boolean dateBreakpoints, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_BreakpointEntryAutoSet2, engineSession);
		// Both flags true gives 0x20000000 | 0x08000000 = 0x28000000.
		if (entryBreakpointsAutoSet)
			fSettings |= ENTRY_AUTO_SET;
		if (dateBreakpoints)
			fSettings |= DATE_BREAKPOINTS;
	}

	EReqBreakpointEntryAutoSet2(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		// The word is kept as read, so any other set bits are written back unchanged by output.
		fSettings = in.readInt();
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
		os.writeInt(fSettings);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.NameVal[] settings = {
				new EPDC_DumpUtils.NameVal(ENTRY_AUTO_SET, "EntryBreakpointsAutoSet"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(DATE_BREAKPOINTS, "DateBreakpoints") }; //$NON-NLS-1$
		EPDC_DumpUtils.writeFlagDetails(dos, "Settings", fSettings, settings); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Set special breakpoints"; //$NON-NLS-1$
	}
}
