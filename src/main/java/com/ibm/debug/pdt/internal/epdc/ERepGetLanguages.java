/*
 * Decodes one supported language. The numeric id is read inline, and the name is resolved from the
 * reply buffer at its offset. The getters return the raw values, and the dump shows the id by its
 * constant name.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A language the engine supports, 8 bytes, read back to back: int language id (1 C, 2 C++, 4 PL/I,
 * 5 RPG, 6 COBOL, 7 assembler, 9 CL, 17 PLX), name offset.
 */
public class ERepGetLanguages extends EPDC_Structures
{
	private int fLanguageId;
	private String fName;

	ERepGetLanguages(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fLanguageId = in.readInt();
		int offset = in.readInt();
		// A zero offset leaves the name null.
		if (offset != 0)
			fName = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
	}

	public int getLanguageID()
	{
		return fLanguageId;
	}

	public String getLanguageName()
	{
		return fName;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		// The id is dumped as the name of the IEPDCConstants attribute matched by the pattern
		// LANG_.* for that value, so a trace shows a constant name rather than a bare number.
		EPDC_DumpUtils.writeVariable(dos, "Language", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "LANG_.*", fLanguageId)); //$NON-NLS-1$ //$NON-NLS-2$
		EPDC_DumpUtils.writeVariable(dos, "Name", fName); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Language information"; //$NON-NLS-1$
	}
}
