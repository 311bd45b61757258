package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//
// Summary:
// ========
// Reply to EPDCDE_ProcessDetailsGet. Below is the ordering of the variable length data excluding padding
// A. ERepProcessDetailsGet
// B. ERepGetProcessColumns [] array of the queried column data
//
public class ERepProcessDetailsGet extends EPDC_Reply
{
	private ERepGetProcessColumns[] _columnInfo = null;
	
	// C'tor
	public ERepProcessDetailsGet(byte[] byteBuffer, DataInputStream inputStream, EPDC_EngineSession session)
		throws IOException 
	{
		super(byteBuffer, inputStream, session);
		
		int num    = inputStream.readInt(); 
		int offset = inputStream.readInt(); 
		
		// A count larger than the whole buffer cannot be backed by data, so it is rejected before
		// the array is allocated. A count of zero gives an empty array.
		if (num < 0 || num > byteBuffer.length) {
			throw new IOException("Invalid column count: " + num);
		}
		_columnInfo = new ERepGetProcessColumns[num];
			
		// All columns are read in sequence from one stream starting at offset. Each entry consumes
		// its own bytes before the next one begins.
		OffsetDataInputStream os = new OffsetDataInputStream(byteBuffer, offset);
		for (int i=0;i<num;i++) {
			_columnInfo[i]= new ERepGetProcessColumns(byteBuffer, os, session);
		}
	}
	
    /**
     * Gets the number of columns returned
     * @return
     */
    public int getNumColumns(){return _columnInfo.length;}

	/**
	 * Gets the list of columns, each element in the array has information
	 * for the column requested
	 * @return
	 */
	public ERepGetProcessColumns[] getColumnInfo() {
		return _columnInfo;
	}
    
    /**
     * Used to create this reply in EPDCDump format
     * @param stream
     */
    public void writeEPDC(DataOutputStream stream) throws IOException 
    {
    	ERepGetProcessColumns [] cols = _columnInfo;
    	ERepGetProcessColumns aColumn=null;
    	// With no columns, the dump records a zero count and a NULL placeholder instead of an
    	// empty structure.
    	if (cols.length > 0)
    	{
	        EPDC_DumpUtils.writeVariable       (stream,"Num_Columns", cols.length);
	        EPDC_DumpUtils.beginStructure      (stream,"Column_Info");
	        for (int i=0; i<cols.length; i++)
	        {
	        	aColumn = cols[i];
	        	EPDC_DumpUtils.beginStructure      (stream,"Index["+ i +"]");
       			aColumn.writeEPDC(stream); //defined in ERepGetProcessColumns
		        EPDC_DumpUtils.endStructure      (stream);
	        }
	        EPDC_DumpUtils.endPacket        (stream);
    	}
    	else
    	{
	        EPDC_DumpUtils.writeVariable       (stream,"Num_Columns", 0);
	        EPDC_DumpUtils.writeVariable       (stream,"Column_Info", "NULL");
    	}
   }

	public String getDescription() {
		return "Process list details";
	}

}
