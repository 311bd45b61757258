/*
 * Parses one type record. The index, default representation and count come from the main stream in
 * order. The name is read through a separate stream placed at its offset, so the main stream keeps
 * its place. The getters expose the numbers, and writeEPDC dumps all four values, the name
 * included.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A data type of a language and its representations: int type index, type name offset, u16
 * default representation, u16 count, then that many u16 representation indexes.
 */
public class ERepTypesAndRepsGetNext extends EPDC_Structures
{
	private int fTypeIndex;
	private String fTypeName;
	private int fDefaultRep;
	private int[] fReps;

	ERepTypesAndRepsGetNext(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fTypeIndex = in.readInt();
		int offset = in.readInt();
		// Offset 0 leaves fTypeName null.
		if (offset != 0)
			fTypeName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
		fDefaultRep = in.readUnsignedShort();
		// The count is an unsigned 16-bit value, so the array holds at most 65535 entries and no
		// bounds check is needed.
		fReps = new int[in.readUnsignedShort()];
		for (int i = 0; i < fReps.length; i++)
		{
			fReps[i] = in.readUnsignedShort();
		}
	}

	public int getTypeIndex()
	{
		return fTypeIndex;
	}

	public int getDefaultRep()
	{
		return fDefaultRep;
	}

	public int[] getReps()
	{
		return fReps;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Type_Index", fTypeIndex); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Type_Name", fTypeName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Default_Rep", fDefaultRep); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Reps", Arrays.toString(fReps)); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Type and representations"; //$NON-NLS-1$
	}
}
