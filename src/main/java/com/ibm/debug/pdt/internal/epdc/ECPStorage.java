/*
 * Decodes one storage change item from a change packet: the constructor reads the fixed fields in
 * wire order from the main stream, then, when the item has a line offset, reads the line records
 * through a second stream over the same buffer. Callers test the flag bits through isDeleted,
 * isNew, styleChanged and addressChanged and take the lines from getLines; writeEPDC renders the
 * item for the EPDC dump.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Storage change item (packet type 9), 24 bytes: int id, u16 flags (0x8000 deleted, 0x4000 new,
 * 0x2000 style changed, 0x1000 address changed), 2 reserved, int first line offset, int units per
 * line, int line count, offset of the lines (ERepGetNextMonitorStorageLine records back to back).
 */
public class ECPStorage extends EPDC_ChangeItem
{
	/**
	 * Shared empty array, so callers holding no items need not allocate one.
	 */
	public static final ECPStorage[] EMPTY = new ECPStorage[0];

	private static final ERepGetNextMonitorStorageLine[] EMPTYLINES = new ERepGetNextMonitorStorageLine[0];

	private int fId;
	private short fFlags;
	private int fFirstLineOffset;
	private int fUnitCount;
	/**
	 * Stays the shared empty array when the item carries no line offset.
	 */
	private ERepGetNextMonitorStorageLine[] fLines = EMPTYLINES;

	ECPStorage(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, engineSession);
		fId = in.readInt();
		fFlags = in.readShort();
		// Skipping the reserved short keeps the following ints at their wire positions.
		in.skipBytes(2); // reserved
		fFirstLineOffset = in.readInt();
		fUnitCount = in.readInt();
		int numLines = in.readInt();
		int offset = in.readInt();
		// A negative count, or one larger than the whole packet, is rejected before the array is
		// allocated, so a corrupt count cannot force a huge allocation.
		if (numLines < 0 || numLines > buffer.length)
			throw new IOException("Invalid storage line count: " + numLines); //$NON-NLS-1$
		// An offset of 0 means no lines were sent; fLines then stays empty even when numLines is
		// above 0.
		if (offset != 0)
		{
			fLines = new ERepGetNextMonitorStorageLine[numLines];
			// The lines are read from a separate stream at the offset, so in stays at the end of
			// the fixed fields.
			DataInputStream lines = new OffsetDataInputStream(buffer, offset);
			for (int i = 0; i < numLines; i++)
			{
				// The records follow one another, each constructor moving lines past its own
				// record.
				fLines[i] = new ERepGetNextMonitorStorageLine(buffer, lines, engineSession);
			}
		}
	}

	public int id()
	{
		return fId;
	}

	public boolean isDeleted()
	{
		// fFlags is a short sign-extended to int, yet the mask still tests bit 15: (short) 0x8000
		// becomes 0xFFFF8000, and & 0x8000 gives 0x8000, not 0.
		return (fFlags & 0x8000) != 0;
	}

	public boolean isNew()
	{
		return (fFlags & 0x4000) != 0;
	}

	public boolean styleChanged()
	{
		return (fFlags & 0x2000) != 0;
	}

	public boolean addressChanged()
	{
		return (fFlags & 0x1000) != 0;
	}

	public int getFirstLineOffset()
	{
		return fFirstLineOffset;
	}

	/**
	 * @return the number of units per line
	 */
	public int unitCount()
	{
		return fUnitCount;
	}

	public ERepGetNextMonitorStorageLine[] getLines()
	{
		return fLines;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.NameVal[] flags = {
				new EPDC_DumpUtils.NameVal(0x8000, "StorageDeleted"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(0x4000, "StorageNew"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(0x2000, "StorageStyleChanged"), //$NON-NLS-1$
				new EPDC_DumpUtils.NameVal(0x1000, "StorageAddressChanged") }; //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Storage_ID", fId); //$NON-NLS-1$
		EPDC_DumpUtils.writeFlagDetails(dos, "Flags", fFlags, flags); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "First_Line_Offset", fFirstLineOffset); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Units_Per_Line", fUnitCount); //$NON-NLS-1$
		// No separate line count is dumped; the number of Line[i] structures shows it.
		for (int i = 0; i < fLines.length; i++)
		{
			EPDC_DumpUtils.beginStructure(dos, "Line[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			fLines[i].writeEPDC(dos);
			EPDC_DumpUtils.endStructure(dos);
		}
	}

	@Override
	public String getDescription()
	{
		return "Storage change item"; //$NON-NLS-1$
	}

	@Override
	int getPacketID()
	{
		return 9;
	}
}
