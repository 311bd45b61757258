package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//struct EStdGlobalSymbol
//{
//  EPDC_BaseInfo _info;		/* standard compiler header info */ *** parent field
//  pEStdString _symbolName;		/* symbol name      		    */
//  unsigned char _symbolType;	/* symbol type				    */
//  unsigned char _parmsReq;	/* parms (Y/N) required		    */
//  unsigned short _filler;		/* filler					    */
//};
@SuppressWarnings("unused")
public class EStdGlobalSymbol extends EPDC_Structures {
	
	public static final byte POINTER = 0x01;
	public static final byte POINTERLIST = 0x02;
	public static final byte XMLSTRING = 0x03;
	
	public static final byte PARM_NO = 0x00;
	public static final byte PARM_YES = 0x01;
	
	private EStdString _symbolName;		// symbol name 
	private byte _symbolType;           // symbol type
	private byte _parmsRequired;

	/**
	 * Fixed layout after the base header: 4 skipped bytes, a 4-byte name offset, 4 skipped bytes,
	 * type, parms flag and 2 filler bytes.
	 */
	public EStdGlobalSymbol(byte[] abyBuffer, DataInputStream pip, EPDC_EngineSession oSession) throws IOException
	{
		super(abyBuffer, pip, oSession);

		// skip 4 bytes since symbolname is a pointer
		pip.skipBytes(4);

		int iSymbolOffset = pip.readInt();
		// An offset of 0 means no name; _symbolName then stays null and getSymbolName returns "".
		if (iSymbolOffset != 0)
		{
			OffsetDataInputStream odis = new OffsetDataInputStream(abyBuffer, iSymbolOffset);
			_symbolName = new EStdString(odis, oSession);
		}

		// Keeps the reads aligned with the 16-byte layout.
		pip.skipBytes(4);

		_symbolType = pip.readByte();   
		_parmsRequired = pip.readByte(); //tells us whether parms are required for this symbol

		// Trailing filler; skipping it leaves pip at the next structure.
		pip.skipBytes(2); 
	}

	public byte getParmsRequired()
	{ 
		return _parmsRequired; 
	}

	public String getSymbolName()
	{ 
		return (_symbolName != null) ? _symbolName.toString() : ""; 
	}

	public byte getSymbolType()
	{ 
		return _symbolType; 
	}
	
	public void writeEPDC(DataOutputStream out) throws IOException
	{
		EPDC_DumpUtils.writeVariable(out, "SymbolName", getSymbolName());
		EPDC_DumpUtils.writeVariable(out, "SymbolType", getSymbolType());
		EPDC_DumpUtils.writeVariable(out, "ParmsRequired", getParmsRequired());
	}

	/**
	 * 4 + 4 + 4 + 1 + 1 + 2 = 16 bytes, matching the reads in the constructor.
	 */
	int getFixedLen()
	{
		return 16;
	}

	@Override
	public String getDescription()
	{
		return "Global symbol";
	}
}
