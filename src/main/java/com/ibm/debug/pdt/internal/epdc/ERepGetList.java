/*
 * Parses a list reply into ERepGetListItem objects and dumps them for tracing. After the reply
 * header a count is read. A count of exactly 1 means the single item follows in place; any other
 * count means that many offsets follow, each pointing to an item in byteBuffer. getItems returns
 * the array, which is empty rather than null for a count of 0.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepGetList extends EPDC_Reply
{
	private static final ERepGetListItem[] EMPTYENTRIES = new ERepGetListItem[0];
	private ERepGetListItem[] _items = EMPTYENTRIES;

	ERepGetList(byte[] byteBuffer, DataInputStream dataInputStream,
			EPDC_EngineSession engineSession) throws IOException
	{
		super(byteBuffer, dataInputStream, engineSession);

		int numberOfEntries = dataInputStream.readInt();
		// Rejects a negative count, or one larger than the buffer, before it is used as an array
		// size.
		if (numberOfEntries < 0 || (byteBuffer != null && numberOfEntries > byteBuffer.length))
			throw new IOException("Invalid number of entries: " + numberOfEntries); //$NON-NLS-1$

		_items = new ERepGetListItem[numberOfEntries];

		// only 1 so use current position (as the next entry)
		if (numberOfEntries != 1)
		{
			// For a count of 0 this loop reads nothing and the array stays empty.
			for (int i = 0; i < numberOfEntries; i++)
			{
				_items[i] = new ERepGetListItem(byteBuffer,
						new OffsetDataInputStream(byteBuffer, dataInputStream
								.readInt()), engineSession);
			}
		}
		else
		{
			_items[0] = new ERepGetListItem(byteBuffer, dataInputStream,
					engineSession);
		}
	}

	public ERepGetListItem[] getItems()
	{
		return _items;
	}

	public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
	{
		if (_items != null)
		{
			EPDC_DumpUtils.writeVariable(dataOutputStream, "Num_Matches",
					_items.length); //$NON-NLS-1$

			EPDC_DumpUtils.beginStructure(dataOutputStream, "Results");
			for (int i = 0; i < _items.length; i++)
			{
				// Each item is wrapped in a structure named by its description, so the trace shows
				// which item each block belongs to.
				EPDC_DumpUtils.beginStructure(dataOutputStream, _items[i]
						.getDescription());
				_items[i].writeEPDC(dataOutputStream);
				EPDC_DumpUtils.endStructure(dataOutputStream);
			}
			EPDC_DumpUtils.endStructure(dataOutputStream);
		}
		else
		{
			EPDC_DumpUtils.writeVariable(dataOutputStream, "Num_Matches", 0); //$NON-NLS-1$
			EPDC_DumpUtils
					.writeVariable(dataOutputStream, "ItemList", "NULL"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public String getDescription()
	{
		return "Get list";
	}
}
