package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EStdLocalFilter extends EPDC_Structures {
	//struct EStdLocalFilter
//	{
//		EPDC_BaseInfo _info;		/* standard compiler header info */
//
//		unsigned short _filterID;		/* filter ID 						*/
//		unsigned char _DefaultState;	/* Is default on/off				*/
//		unsigned char _languageID; 		/* language ID						*/
//		pEStdString _filterName;       	/* filter name						*/
//	};
	private int _filterID;		/* filter ID 						*/
	private EStdString _filterName;  	 /* filter name						*/

	//Is this default filter state 
	private boolean _DefaultState;	/* Is default on/off				*/
	private byte _languageId = 0;  /* Language ID						*/

	private static final byte DEFAULT = 1;

	/**
	 * Layout after the base header: 2-byte ID, 1-byte default flag, 1-byte language ID, 4-byte
	 * name offset, 4 skipped bytes.
	 */
	public EStdLocalFilter(byte[] abyBuffer, DataInputStream pip, EPDC_EngineSession oSession) throws IOException
	{
		super(abyBuffer, pip, oSession);
		// Read unsigned, so the ID is in the range 0 to 65535.
		_filterID = pip.readUnsignedShort();
		// Only the value 1 means default; any other byte gives false.
		if (pip.readByte() == DEFAULT)
			_DefaultState = true;
		else
			_DefaultState = false;
		this._languageId = pip.readByte();

		// The name offset is resolved against abyBuffer, not against pip's position.
		int iOffset = pip.readInt();
		OffsetDataInputStream odis = new OffsetDataInputStream(abyBuffer, iOffset);
		this._filterName = new EStdString(odis, oSession);

		// Trailing 4 bytes; skipping them leaves pip at the next structure.
		pip.skipBytes(4);
	}
	
	public String getLabel() 
	{ 
		return (_filterName != null) ? _filterName.toString() : ""; 
	}

	public int getId() 
	{ 
		return _filterID; 
	}

	public byte getLanguageID() 
	{ 
		return _languageId; 
	}
	
	public boolean isDefault() 
	{ 
		return _DefaultState; 
	}

	public void writeEPDC(DataOutputStream out) throws IOException
	{
		EPDC_DumpUtils.writeVariable(out, "Filter ID",      _filterID);
		EPDC_DumpUtils.writeVariable(out, "Filter Name",    _filterName);
		EPDC_DumpUtils.writeVariable(out, "Filter Default?",(_DefaultState) );
		EPDC_DumpUtils.writeVariable(out, "Language ID",    _languageId);
	}

	@Override
	public String getDescription()
	{
		return "Locals filter";
	}
}
