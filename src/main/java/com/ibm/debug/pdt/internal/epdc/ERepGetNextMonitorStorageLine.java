/*
 * Decodes one line of monitored storage. The line number, address offset, unit count and units
 * offset are read in that order. The address is resolved from the buffer, and then the count
 * drives a loop that reads that many strings back to back from the units offset. getStorage hands
 * out the array itself.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One line of a monitored storage block, 16 bytes, read back to back: int line number (relative to
 * the block's first line offset), address offset, int unit count, offset of the unit strings
 * (EStdStrings back to back).
 */
public class ERepGetNextMonitorStorageLine extends EPDC_Structures
{
	private int fLineNumber;
	private String fAddress;
	private String[] fUnits = EMPTYSTRINGS;

	ERepGetNextMonitorStorageLine(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fLineNumber = in.readInt();
		int offset = in.readInt();
		if (offset != 0)
			fAddress = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
		int numUnits = in.readInt();
		offset = in.readInt();
		// A count below 0 or above the buffer's byte length is rejected with an IOException before
		// any array is sized from it. For example, 5 passes in a 100-byte buffer, while 500 or -1
		// fails.
		if (numUnits < 0 || numUnits > buffer.length)
			throw new IOException("Invalid storage unit count: " + numUnits); //$NON-NLS-1$
		// With a units offset of 0, the count is ignored and getStorage returns the shared
		// EMPTYSTRINGS array.
		if (offset != 0)
		{
			fUnits = new String[numUnits];
			// A single stream reads all units in sequence; each EStdString leaves the stream at
			// the start of the next one.
			DataInputStream units = new OffsetDataInputStream(buffer, offset);
			for (int i = 0; i < numUnits; i++)
			{
				fUnits[i] = new EStdString(units, engineSession).toString();
			}
		}
	}

	public int getLineNumber()
	{
		return fLineNumber;
	}

	public String getAddress()
	{
		return fAddress;
	}

	/**
	 * @return the contents of the line, one string per unit
	 */
	public String[] getStorage()
	{
		return fUnits;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Line", fLineNumber); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Address", fAddress); //$NON-NLS-1$
		// Units are joined with single spaces, so {"0000", "FFFF"} is dumped as "0000 FFFF".
		EPDC_DumpUtils.writeVariable(dos, "Contents", String.join(" ", fUnits)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getDescription()
	{
		return "Storage line"; //$NON-NLS-1$
	}
}
