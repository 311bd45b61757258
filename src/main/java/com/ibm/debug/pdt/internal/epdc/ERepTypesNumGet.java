package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class processes the types and representations reply
 */
public class ERepTypesNumGet extends EPDC_Reply
{
	private static final ERepTypesAndRepsGetNext[] EMPTYTYPEREPS = new ERepTypesAndRepsGetNext[0];
	
	// EPDC types and reps array
	private ERepTypesAndRepsGetNext[] _types = EMPTYTYPEREPS;

	private static final int[] EMPTYREPS = EMPTYINTARRAY;

	/**
	 * Required EPDC: TYPES_REPS_NUM_GET
	 */
	public ERepTypesNumGet(byte[] aReplyBuffer, DataInputStream is,
			EPDC_EngineSession engineSession) throws IOException
	{
		super(aReplyBuffer, is, engineSession);

		// The count decides the layout. A count of exactly 1 carries the entry inline, while any
		// other count is followed by a table of offsets.
		int numTypes = is.readInt();

		_types = new ERepTypesAndRepsGetNext[numTypes];

		if (numTypes != 1)
		{ // If multiple types return an offset
			int offset;
			for (int i = 0; i < numTypes; i++)
			{
				// A zero offset leaves that array slot null.
				if ((offset = is.readInt()) != 0)
				{
					_types[i] = new ERepTypesAndRepsGetNext(aReplyBuffer,
							new OffsetDataInputStream(aReplyBuffer, offset),
							engineSession);
				}
			}
		}
		else
		{ // One type, no offset to read
			// With a single type, its data sits inline in the reply stream rather than behind an
			// offset.
			_types[0] = new ERepTypesAndRepsGetNext(aReplyBuffer, is,
					engineSession);
		}
	}

	/*******************************************************************************
	 * Return the default representation for the given type index.
	 * <p>
	 *
	 * @param typeIndex to search for.
	 * @return the default rep for the type.
	 ******************************************************************************/
	public int getDefaultRepresentation(int typeIndex)
	{
		// The first entry whose type index matches wins. Returns 0 when no entry matches.
		for (int i = 0; i < _types.length; i++)
		{
			ERepTypesAndRepsGetNext tar = _types[i];

			if (tar != null && tar.getTypeIndex() == typeIndex)
			{
				return tar.getDefaultRep();
			}
		}

		return 0;
	}

	/*******************************************************************************
	 * Get the representations for the given type index.
	 * <p>
	 *
	 * @param typeIndex to search for.
	 * @return the reps found.
	 ******************************************************************************/
	public int[] getReps(int typeIndex)
	{
		for (int i = 0; i < _types.length; i++)
		{
			ERepTypesAndRepsGetNext tar = _types[i];

			if (tar != null && tar.getTypeIndex() == typeIndex)
			{
				return tar.getReps();
			}
		}

		// The shared empty array is returned when no type matches, never null.
		return EMPTYREPS;
	}

	/*******************************************************************************
	 * Get the type info
	 * <p>
	 *
	 * @return the type info.
	 ******************************************************************************/
	public ERepTypesAndRepsGetNext[] getTypes()
	{
		return _types;
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException
	{
		if (_types != null)
		{
			EPDC_DumpUtils.writeVariable(os, "Num_Types", _types.length);

			EPDC_DumpUtils.beginStructure(os, "Types");
			ERepTypesAndRepsGetNext aType = null;
			for (int i = 0; i < _types.length; i++)
			{
				aType = _types[i];
				if (aType != null)
				{
					aType.writeEPDC(os);
				}
			}
			EPDC_DumpUtils.endStructure(os);
		}
		else
		{
			EPDC_DumpUtils.writeVariable(os, "Num_Types", 0);
			EPDC_DumpUtils.writeVariable(os, "Types", "NULL");
		}
	}

	@Override
	public String getDescription()
	{
		return "Get default reps for a language";
	}
}
