package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * An exception the engine can filter, 8 bytes, read back to back: int status (1 enabled), name
 * offset.
 */
public class ERepGetExceptions extends EPDC_Structures implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int fStatus;
	private String fName;

	ERepGetExceptions(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fStatus = in.readInt();
		int offset = in.readInt();
		if (offset != 0)
			fName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
	}

	public int getExceptionStatus()
	{
		return fStatus;
	}

	public String getExceptionName()
	{
		return fName;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Name", fName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Status", fStatus); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Exception information"; //$NON-NLS-1$
	}
}
