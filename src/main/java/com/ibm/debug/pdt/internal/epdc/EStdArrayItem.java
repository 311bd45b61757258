/*
 * Holds the array-specific tail of an expression tree node. decodeEStdGenericNodeStream creates it
 * for node type 5, after EStdGenericNode has read the name and type offsets from the same stream.
 * It is read-only: there is no output path, and the dump adds its fields after the common ones.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Array node data, after the common part: int element count, u16 current representation
 * (1-based), u16 count, then the representation indexes (u16 each).
 */
public class EStdArrayItem extends EStdGenericNode
{
	private int fItemCount;
	private int fCurrentRep;
	private int[] fReps;

	EStdArrayItem(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession, int nodeType) throws IOException
	{
		super(buffer, in, engineSession, nodeType);
		fItemCount = in.readInt();
		fCurrentRep = in.readUnsignedShort();
		// readReps consumes the count and the indexes. A count of 0 gives an empty array, never
		// null.
		fReps = readReps(in);
	}

	public int getItemCount()
	{
		return fItemCount;
	}

	public int getCurrentRep()
	{
		return fCurrentRep;
	}

	public int[] getArrayOfReps()
	{
		// Returns the internal array itself, so changes made by the caller show up here.
		return fReps;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		super.writeEPDC(dos);
		EPDC_DumpUtils.writeVariable(dos, "Item_Count", fItemCount); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Current_Rep", fCurrentRep); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Reps", Arrays.toString(fReps)); //$NON-NLS-1$
	}
}
