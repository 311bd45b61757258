package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** 
 * Reflects the EViewData structure.
 */
public class EViewData extends EPDC_Structures
{
	private int _Prefixl;
	private byte _ViewDataAttr;
	private ArrayList<EViewFile> _ViewsInfo;

	/**
	 * Layout: unsigned short file count, unsigned byte prefix length, reserved byte, attribute
	 * byte, reserved byte, then the view file records in sequence.
	 */
	EViewData( byte[] byteBuffer, DataInputStream inStream, EPDC_EngineSession session) throws IOException
	{
		super(byteBuffer, inStream, session);
	    int SrcFilesForView;

	    SrcFilesForView = inStream.readUnsignedShort();
	    _Prefixl = inStream.readUnsignedByte();
	    inStream.skipBytes(1); // Reserved

	    _ViewDataAttr = inStream.readByte();
	    inStream.skipBytes(1); // Reserved

	    _ViewsInfo = new ArrayList<EViewFile>();
	    // Records are read back to back from inStream, so each EViewFile must consume exactly its
	    // own bytes. A zero count still has one record on the wire, which is read and dropped.
	    if (SrcFilesForView != 0) {
	    	for (int i = 0; i<SrcFilesForView; i++) {
	    		_ViewsInfo.add(new EViewFile(byteBuffer, inStream, session) );
	    	}
	    } else {
	    	// Read and discarded when no source files are reported
	    	@SuppressWarnings("unused")
	    	EViewFile view = new EViewFile(byteBuffer, inStream, session);
	    }
	}

	/**
	 * @return true if the view is marked as validated
	 */
	public boolean isValidated()
	{
	    // 0x80 is the validated bit
	    if( (_ViewDataAttr & 0x80) != 0){
	        return true;
	    }
	    return false;
	}

	/**
	 * Return a view file for every source file index within this view.
	 */
	public EViewFile[] getViewFiles()
	{
	    // Returns a new array, so changes to it do not reach _ViewsInfo.
	    return _ViewsInfo.toArray( new EViewFile[ _ViewsInfo.size() ] );
	}

	/**
	 * @return the prefix length
	 */
	public int getPrefixLength()
	{
		return _Prefixl;
	}

	/**********************************************************************************************
	 *  name: writeEPDC *
	 *  description: Write this EViewData object to the dump stream *
	 **********************************************************************************************/
	@Override
	public void writeEPDC( DataOutputStream os )
	{
	    // 128 is the 0x80 validated bit tested by isValidated.
	    EPDC_DumpUtils.NameVal[] ViewDataAttrNameVals = {
	        new EPDC_DumpUtils.NameVal(128, "Validated") };

	    // An IOException ends the dump at the failing write and is not rethrown.
	    try {
	    	EPDC_DumpUtils.writeVariable(os, "SrcFiles", _ViewsInfo.size());
	    	EPDC_DumpUtils.writeVariable(os, "Pre_fixl", getPrefixLength());
	        EPDC_DumpUtils.writeFlagDetails(os, "Attr", _ViewDataAttr, ViewDataAttrNameVals );

	        /* write view file data */
	        if (_ViewsInfo.size() > 0) {
	        	EPDC_DumpUtils.beginStructure(os, "FileInfo");
	        	for(int i=0; i<_ViewsInfo.size(); i++)
	        	{
	        		// Null entries are skipped, but the labels keep their 1-based position.
	        		if(_ViewsInfo.get(i) != null)
	        		{
	        			EPDC_DumpUtils.beginStructure(os, "["+(i+1)+"]");
	        			_ViewsInfo.get(i).writeEPDC(os);
	        			EPDC_DumpUtils.endStructure(os);
	        		}
	        	}
	        	EPDC_DumpUtils.endStructure(os);
	        } else
	        	EPDC_DumpUtils.writeVariable(os, "View_Info", "NULL");
	    } catch (IOException e) {
	    	// Error, stop.
	    }
	}

	@Override
	public String getDescription() {
		return "View data";
	}

}
