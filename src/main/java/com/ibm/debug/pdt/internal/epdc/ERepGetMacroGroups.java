package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply listing macro group names. Unlike the list replies, the strings follow one another inline
 * rather than through offsets.
 */
public class ERepGetMacroGroups extends EPDC_Structures
{
	/*
	 * Members to the response.
	 */
	private String[] fMacroGroups; 	//Macro groups			
	
	/**
	 * The constructor of this class. Parse the given byte array in orde to get all necessary data.
	 * @param byteBuffer The buffer, which contains all necessary data.
	 * @param dataInputStream A reference to an data input stream.
	 * @param engineSession A reference to the engine session.
	 * @throws IOException An I/O error occured while data reading.
	 */
	public ERepGetMacroGroups(byte[] byteBuffer, DataInputStream dataInputStream,
			EPDC_EngineSession engineSession) throws IOException
	{
		super(byteBuffer, dataInputStream, engineSession);

		//Number macro groups
		int numMacroGroups = dataInputStream.readInt();
		// A negative count is rejected, and so is one larger than the buffer, before the array is
		// allocated.
		if (numMacroGroups < 0 || (byteBuffer != null && numMacroGroups > byteBuffer.length))
			throw new IOException("Invalid number of macro groups: " + numMacroGroups); //$NON-NLS-1$
		fMacroGroups = new String[numMacroGroups];
		for(int i = 0;i < fMacroGroups.length;++i){
			// Each EStdString is read straight from the stream, so the groups must be read in
			// order; each read starts where the previous one ended.
			EStdString macroGroup = new EStdString(dataInputStream, engineSession);
			fMacroGroups[i] = macroGroup.toString();
		}
	}
	
	/**
	 * Returns all macro groups, which are included in this response.
	 * @return All macro groups.
	 */
	public String[] getMacroGroups() {
		return fMacroGroups;
	}

	//**************************************************************************
	//*	overwritten methods from super class
	//**************************************************************************
	public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
	{
		// Each group is labelled by its index, such as "[0]" and "[1]". An empty reply writes
		// nothing.
		for (int i = 0; i < fMacroGroups.length; ++i){
			EPDC_DumpUtils.writeVariable(dataOutputStream, "[" + i + "]", fMacroGroups[i]);
		}
	}
	
	public String getDescription()
	{
		return "Macro groups";
	}
}
