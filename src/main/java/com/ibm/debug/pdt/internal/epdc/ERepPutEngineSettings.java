package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply to put engine settings (221). Body: offset of the engine settings XML
 * (EExtString), 0 for none.
 */
public class ERepPutEngineSettings extends EPDC_Reply
{
	private EExtString fXML;

	ERepPutEngineSettings(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		int offset = in.readInt();
		if (offset != 0)
			fXML = new EExtString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	/**
	 * @return the settings XML, or null
	 */
	public String getXMLStream()
	{
		return (fXML == null) ? null : fXML.toString();
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Settings", getXMLStream()); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Put engine settings"; //$NON-NLS-1$
	}
}
