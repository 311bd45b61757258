/*
 * Decodes one column of the stack view. Four ints are read in wire order, and then the name is
 * resolved from the buffer at the saved offset. Only the id and name have getters; the two
 * alignments appear only in the dump.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A column of the stack view, 16 bytes, read back to back: int column id, name offset, int header
 * alignment, int text alignment (the layout of ERepGetProcessColumns).
 */
public class ERepGetStackColumns extends EPDC_Structures
{
	private int fColumnId;
	private String fName;
	private int fNameAlignment;
	private int fTextAlignment;

	ERepGetStackColumns(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fColumnId = in.readInt();
		// The offset is saved and resolved after the alignments. The name is read through its own
		// stream, so the remaining ints of in are unaffected and must be read in this order.
		int offset = in.readInt();
		fNameAlignment = in.readInt();
		fTextAlignment = in.readInt();
		// A zero offset leaves the column name null.
		if (offset != 0)
			fName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
	}

	public int getColumnID()
	{
		return fColumnId;
	}

	public String getColumnName()
	{
		return fName;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "ColumnID", fColumnId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "ColumnName", fName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "ColumnNameAlignment", fNameAlignment); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "ColumnTextAlignment", fTextAlignment); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Stack column"; //$NON-NLS-1$
	}
}
