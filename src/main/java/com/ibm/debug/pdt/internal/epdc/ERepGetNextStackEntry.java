/*
 * Decodes one stack frame. Fixed ints and string offsets are read first. The column texts are then
 * read back to back from their offset, and one view per session view is read inline. The number of
 * views read depends on engineSession.getNumViews(), so the session must already know its view
 * count when the entry is read. A copy constructor lets callers swap the view array of one entry
 * without changing another. The client sets the index through setIndex, and the dump writes every
 * decoded value.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A stack frame: int frame id, int number of parameters, offset of the remaining stack size text,
 * int column count, offset of the column texts (EStdStrings back to back), then one EStdView per
 * view of the session. The views are kept at index 1 to the view count; index 0 stays null.
 */
public class ERepGetNextStackEntry extends EPDC_Structures
{
	private int fId;
	/**
	 * Position in the stack, counted from 1 at the oldest frame; set by the client when the
	 * session identifies frames by index.
	 */
	private int fIndex;
	private int fNumParms;
	private String fRemainingStackSize;
	private String[] fColumns = EMPTYSTRINGS;
	private EStdView[] fViews;

	ERepGetNextStackEntry(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fId = in.readInt();
		fNumParms = in.readInt();
		int offset = in.readInt();
		if (offset != 0)
			fRemainingStackSize = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
		int numColumns = in.readInt();
		offset = in.readInt();
		// A count below 0 or above the buffer length throws before the array is sized. With offset
		// 0, the count is ignored and fColumns stays EMPTYSTRINGS.
		if (numColumns < 0 || numColumns > buffer.length)
			throw new IOException("Invalid stack column count: " + numColumns); //$NON-NLS-1$
		if (offset != 0)
		{
			fColumns = new String[numColumns];
			DataInputStream columns = new OffsetDataInputStream(buffer, offset);
			for (int i = 0; i < numColumns; i++)
			{
				fColumns[i] = new EStdString(columns, engineSession).toString();
			}
		}
		// The array is one longer than the view count, so a view number is its own index. For
		// example, 3 views give length 4, with views read into 1 to 3 and index 0 left null.
		fViews = new EStdView[engineSession.getNumViews() + 1];
		for (int i = 1; i < fViews.length; i++)
		{
			fViews[i] = new EStdView(in);
		}
	}

	/**
	 * A copy sharing the values of the given entry; its views can be replaced on their own.
	 */
	public ERepGetNextStackEntry(ERepGetNextStackEntry entry)
	{
		// No stream is passed, so the values come from the entry's fields rather than from
		// decoding. fColumns and fViews are the same arrays as the entry's. setViewInfo on the
		// copy replaces only the copy's reference, but changing an element of getViewInfo affects
		// both entries.
		super(entry.getByteBuffer(), null, entry.getEPDCEngineSession());
		fId = entry.fId;
		fIndex = entry.fIndex;
		fNumParms = entry.fNumParms;
		fRemainingStackSize = entry.fRemainingStackSize;
		fColumns = entry.fColumns;
		fViews = entry.fViews;
	}

	public int getId()
	{
		return fId;
	}

	public int getIndex()
	{
		return fIndex;
	}

	/**
	 * Package-private: only code in this package assigns the index.
	 */
	void setIndex(int index)
	{
		fIndex = index;
	}

	public EStdView[] getViewInfo()
	{
		return fViews;
	}

	public void setViewInfo(EStdView[] views)
	{
		fViews = views;
	}

	public String[] getColumns()
	{
		return fColumns;
	}

	public String getRemStkSize()
	{
		return fRemainingStackSize;
	}

	public int getNumOfParms()
	{
		return fNumParms;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		// The plain dump delegates to the overload with flags of 0.
		writeEPDC(dos, (byte) 0);
	}

	void writeEPDC(DataOutputStream dos, byte debugFlags) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Frame_ID", fId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Index", fIndex); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Parameters", fNumParms); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Remaining_Stack_Size", fRemainingStackSize); //$NON-NLS-1$
		// Columns are numbered from 1 in the dump, so fColumns[0] appears as Column[1].
		for (int i = 0; i < fColumns.length; i++)
		{
			EPDC_DumpUtils.writeVariable(dos, "Column[" + (i + 1) + "]", fColumns[i]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// fViews can be null after setViewInfo(null), and its elements can be null. Index 0 is
		// always skipped, matching how the views are stored.
		if (fViews != null)
		{
			for (int i = 1; i < fViews.length; i++)
			{
				if (fViews[i] != null)
				{
					EPDC_DumpUtils.beginStructure(dos, "View[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$
					fViews[i].writeEPDC(dos);
					EPDC_DumpUtils.endStructure(dos);
				}
			}
		}
	}

	@Override
	public String getDescription()
	{
		return "Stack entry"; //$NON-NLS-1$
	}
}
