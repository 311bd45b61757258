/*
 * Holds the member count of a struct node. It is read right after the common node fields when
 * decodeEStdGenericNodeStream sees node type 4. It is read-only, and the dump adds the count after
 * the common fields.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Struct node data, after the common part: int member count.
 */
public class EStdStructItem extends EStdGenericNode
{
	private int fItemCount;

	EStdStructItem(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession, int nodeType) throws IOException
	{
		super(buffer, in, engineSession, nodeType);
		fItemCount = in.readInt();
	}

	public int getItemCount()
	{
		return fItemCount;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		super.writeEPDC(dos);
		EPDC_DumpUtils.writeVariable(dos, "Item_Count", fItemCount); //$NON-NLS-1$
	}
}
