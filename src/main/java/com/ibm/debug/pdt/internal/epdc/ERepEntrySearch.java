/*
 * Parses the reply to an entry-point search into an array of entries and dumps them for tracing.
 * The constructor reads a match count after the reply header. It then either reads one entry in
 * place or follows one offset per entry into the byte buffer. getEntries returns that array, which
 * is empty rather than null when nothing matched.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepEntrySearch extends EPDC_Reply
{
	private static final ERepEntryGetNext[] EMPTYENTRIES = new ERepEntryGetNext[0];
	private ERepEntryGetNext[] _entries = EMPTYENTRIES;

	ERepEntrySearch(byte[] byteBuffer, DataInputStream dataInputStream,
			EPDC_EngineSession engineSession) throws IOException
	{
		super(byteBuffer, dataInputStream, engineSession);

		int numberOfEntries = dataInputStream.readInt();
		// The count can't exceed the buffer's length, so a bad count fails here instead of
		// allocating a huge array.
		if (numberOfEntries < 0 || (byteBuffer != null && numberOfEntries > byteBuffer.length))
			throw new IOException("Invalid number of entries: " + numberOfEntries); //$NON-NLS-1$

		// An empty result with return code 0 is given return code 4, so an empty search does not
		// read as plain success by its code.
		if (numberOfEntries == 0 && getReturnCode() == 0)
		{
			_return_code = 4;
		}

		_entries = new ERepEntryGetNext[numberOfEntries];

		// only 1 so use current position (as the next entry)
		if (numberOfEntries != 1)
		{
			// With a count of 3, three ints follow, each an offset into byteBuffer where an entry
			// starts; a count of 0 reads nothing and leaves the array empty.
			for (int i = 0; i < numberOfEntries; i++)
			{
				_entries[i] = new ERepEntryGetNext(byteBuffer,
						new OffsetDataInputStream(byteBuffer, dataInputStream
								.readInt()), engineSession);
			}
		}
		else
		{
			_entries[0] = new ERepEntryGetNext(byteBuffer, dataInputStream,
					engineSession);
		}
	}

	public ERepEntryGetNext[] getEntries()
	{
		return _entries;
	}

	public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
	{
		if (_entries != null)
		{
			EPDC_DumpUtils.writeVariable(dataOutputStream, "Num_Matches",
					_entries.length); //$NON-NLS-1$

			EPDC_DumpUtils.beginStructure(dataOutputStream, "Results");
			for (int i = 0; i < _entries.length; i++)
			{
				EPDC_DumpUtils.beginStructure(dataOutputStream, _entries[i]
						.getDescription());
				_entries[i].writeEPDC(dataOutputStream);
				EPDC_DumpUtils.endStructure(dataOutputStream);
			}
			EPDC_DumpUtils.endStructure(dataOutputStream);
		}
		else
		{
			EPDC_DumpUtils.writeVariable(dataOutputStream, "Num_Matches", 0); //$NON-NLS-1$
			EPDC_DumpUtils
					.writeVariable(dataOutputStream, "BreakIdList", "NULL"); //$NON-NLS-1$//$NON-NLS-2$
		}
	}

	public String getDescription()
	{
		return "Search for entry point";
	}
}
