/*
 * Reads a reply whose only body field is the offset of the settings XML. A nonzero offset is
 * resolved into an EExtString taken from the full buffer, and 0 leaves the field null.
 * getXMLStream converts the string on each call, and the dump reuses it.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply to get engine settings (220). Body: offset of the engine settings XML
 * (EExtString), 0 for none.
 */
public class ERepGetEngineSettings extends EPDC_Reply
{
	private EExtString fXML;

	ERepGetEngineSettings(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		int offset = in.readInt();
		// With offset 0, getXMLStream returns null and the dump writes the Settings value as null.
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
		return "Get engine settings"; //$NON-NLS-1$
	}
}
