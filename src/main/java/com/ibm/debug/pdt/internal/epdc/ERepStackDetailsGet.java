/*
 * Decodes the stack details reply. The constructor reads the column count and column offset from
 * the main stream, parses the column records from a second stream placed at that offset, then
 * reads the inline default column ids. The getters and the writeEPDC dump only read the two arrays
 * that result.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply to stack details get (218). Body: int column count, offset of the columns
 * (ERepGetStackColumns records back to back), int default column count, then that many default
 * column ids inline.
 */
public class ERepStackDetailsGet extends EPDC_Reply
{
	private static final ERepGetStackColumns[] EMPTYCOLUMNS = new ERepGetStackColumns[0];

	/**
	 * Keeps this shared empty array when the column offset is 0, so getColumnInfo never returns
	 * null.
	 */
	private ERepGetStackColumns[] fColumns = EMPTYCOLUMNS;
	private int[] fDefaultColumnIds = EMPTYINTARRAY;

	ERepStackDetailsGet(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		int num = in.readInt();
		// Bounding the count by the buffer length rejects a corrupt value before it can size an
		// array.
		if (num < 0 || num > buffer.length)
			throw new IOException("Invalid stack column count: " + num); //$NON-NLS-1$
		int offset = in.readInt();
		// With offset 0 no column records are read, even when num is positive.
		if (offset != 0)
		{
			fColumns = new ERepGetStackColumns[num];
			// A separate stream reads the records, so `in` stays just past the offset, at the
			// default column count.
			DataInputStream columns = new OffsetDataInputStream(buffer, offset);
			for (int i = 0; i < num; i++)
			{
				fColumns[i] = new ERepGetStackColumns(buffer, columns, engineSession);
			}
		}
		num = in.readInt();
		if (num < 0 || num > buffer.length)
			throw new IOException("Invalid default column count: " + num); //$NON-NLS-1$
		fDefaultColumnIds = new int[num];
		for (int i = 0; i < num; i++)
		{
			fDefaultColumnIds[i] = in.readInt();
		}
	}

	public ERepGetStackColumns[] getColumnInfo()
	{
		return fColumns;
	}

	public int[] getDefaultColumnIds()
	{
		return fDefaultColumnIds;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Num_Columns", fColumns.length); //$NON-NLS-1$
		for (int i = 0; i < fColumns.length; i++)
		{
			EPDC_DumpUtils.beginStructure(dos, "Column[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			fColumns[i].writeEPDC(dos);
			EPDC_DumpUtils.endStructure(dos);
		}
		for (int i = 0; i < fDefaultColumnIds.length; i++)
		{
			EPDC_DumpUtils.writeVariable(dos, "Default_Column[" + i + "]", fDefaultColumnIds[i]); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public String getDescription()
	{
		return "Stack details"; //$NON-NLS-1$
	}
}
