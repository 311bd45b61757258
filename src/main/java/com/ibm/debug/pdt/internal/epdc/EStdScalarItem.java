/*
 * Holds the value and representation choices of a scalar node, read right after the common node
 * fields. decodeEStdGenericNodeStream creates it for node type 3, and EStdPointerItem reuses it
 * for pointers. The value is reached through an absolute offset and turned into a String at once.
 * The representation fields are read sequentially.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Scalar node data, after the common part: value offset, u16 current representation (1-based),
 * u16 count, then the representation indexes (u16 each).
 */
public class EStdScalarItem extends EStdGenericNode
{
	private String fValue;
	private int fCurrentRep;
	private int[] fReps;

	EStdScalarItem(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession, int nodeType) throws IOException
	{
		super(buffer, in, engineSession, nodeType);
		int offset = in.readInt();
		if (offset != 0)
			fValue = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
		fCurrentRep = in.readUnsignedShort();
		// After this the stream is just past the last representation index.
		fReps = readReps(in);
	}

	public String getValue()
	{
		return fValue;
	}

	public int getCurrentRep()
	{
		return fCurrentRep;
	}

	public int[] getArrayOfReps()
	{
		// Returns the internal array, not a copy.
		return fReps;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		super.writeEPDC(dos);
		EPDC_DumpUtils.writeVariable(dos, "Value", fValue); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Current_Rep", fCurrentRep); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Reps", Arrays.toString(fReps)); //$NON-NLS-1$
	}
}
