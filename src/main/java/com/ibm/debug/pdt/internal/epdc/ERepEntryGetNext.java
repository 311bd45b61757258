/*
 * Decodes one function entry. The id and two string offsets are read in order from the fixed part
 * of the stream, and each nonzero offset is resolved by reading an EStdString at that position in
 * the whole reply buffer. The view is read inline after the offsets. writeEPDC only dumps the
 * decoded values as a trace; it does not re-encode them.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A function entry, 24 bytes: int entry id, name offset, return type offset, EStdView of the entry.
 */
public class ERepEntryGetNext extends EPDC_Structures
{
	private int fEntryId;
	private String fName;
	private String fReturnType;
	private EStdView fView;

	ERepEntryGetNext(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fEntryId = in.readInt();
		int offset = in.readInt();
		// An offset of 0 leaves the name null. The string is read through its own stream over
		// buffer, so the position of in does not move and the next int is still the return type
		// offset.
		if (offset != 0)
			fName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
		offset = in.readInt();
		if (offset != 0)
			fReturnType = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
		// The EStdView is read from in directly after the three ints, so its bytes must follow the
		// return type offset.
		fView = new EStdView(in);
	}

	public int getEntryID()
	{
		return fEntryId;
	}

	public String getName()
	{
		return fName;
	}

	public String getEntryReturnType()
	{
		return fReturnType;
	}

	public EStdView getEStdView()
	{
		return fView;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Entry_ID", fEntryId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Name", fName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Return_Type", fReturnType); //$NON-NLS-1$
		// The view is dumped as a nested structure, so its fields are grouped under View.
		EPDC_DumpUtils.beginStructure(dos, "View"); //$NON-NLS-1$
		fView.writeEPDC(dos);
		EPDC_DumpUtils.endStructure(dos);
	}

	@Override
	public String getDescription()
	{
		return "Entry"; //$NON-NLS-1$
	}
}
