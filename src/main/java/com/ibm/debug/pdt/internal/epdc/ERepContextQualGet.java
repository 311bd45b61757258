/*
 * Reads a count of context entry IDs and, when the count is non-zero, an offset into the raw
 * buffer where that many ints are stored; getEntryIDs returns them and writeEPDC dumps them by
 * index.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** 
 * The reply contains an array of the context's entry IDs.
 */
public class ERepContextQualGet extends EPDC_Reply
{
	/**
	 * Stays EMPTYINTARRAY when the count is zero, because the constructor returns before
	 * allocating.
	 */
	private int[] _entryIDs = EMPTYINTARRAY;
	
	ERepContextQualGet(byte[] buffer, DataInputStream dis, EPDC_EngineSession engineSession)
		throws IOException
	{
		super(buffer, dis, engineSession);

		int size = dis.readInt();
		// A zero count returns before the offset field is read.
		if (size == 0)
			return;
		// Each ID takes 4 bytes, so a 100-byte buffer allows at most 25 entries; larger or
		// negative counts throw.
		if (size < 0 || size > buffer.length / 4)
			throw new IOException("Invalid entry count: " + size);
		
		_entryIDs = new int[size];
		// The offset comes from dis, but the IDs are read from a separate stream starting at that
		// position in buffer.
		OffsetDataInputStream odis = new OffsetDataInputStream(buffer, dis.readInt());
		for (int i=0; i<size; i++)
		{
			_entryIDs[i] =odis.readInt(); 	
		}
	}
	
    public int[] getEntryIDs()
    {
    	return _entryIDs;
    }
	

    @Override
    public void writeEPDC(DataOutputStream dos) throws IOException 
    {
    	if (_entryIDs != null)
    	{
       		EPDC_DumpUtils.writeVariable(dos, "Num_Entries", _entryIDs.length);	
    		EPDC_DumpUtils.beginStructure(dos, "Entry_IDs");
    		for (int i=0; i<_entryIDs.length; i++)
   				EPDC_DumpUtils.writeVariable(dos, "Index["+i+"]", _entryIDs[i]);
    		EPDC_DumpUtils.endStructure(dos);	
    	}
    	else
    	{
   			EPDC_DumpUtils.writeVariable(dos, "Num_Entries", 0);
   			EPDC_DumpUtils.writeVariable(dos, "Entry_IDs", "NULL");
    	}
    }

	@Override
	public String getDescription() {
		return "Get entries for a context";
	}
}
