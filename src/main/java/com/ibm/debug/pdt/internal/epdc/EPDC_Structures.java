package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Used internally to store structure objects.
 */
abstract class EPDC_Structures extends EPDC_Base
{
	// Default constructor so that derived classes don't need a constructor.
	// It simply passes the request onto the superclass.
	EPDC_Structures()
	{
		// Structures built this way carry no engine session.
		super(null);
	}

	EPDC_Structures(EPDC_EngineSession engineSession)
	{
		super(engineSession);
	}

	// Constructor that accepts raw (unparsed) LP data.
	// It simply passes the request onto the superclass.
	public EPDC_Structures(byte buffer[], DataInputStream dis, EPDC_EngineSession engineSession) {
		super(buffer, engineSession);
	}
    
    /**
     * Final and empty, so a structure never writes its own formatted output and subclasses cannot
     * change that.
     */
    @Override
    public final void writeFormattedEPDC(DataOutputStream dos, boolean bWriteHex) throws IOException {}
    
    @Override
	public String getPacketType() {return "Structure";}
    
    /**
     * Structures contribute no bytes of their own when a packet is output.
     */
    @Override
	void output(DataOutputStream dos) throws IOException {}
    
    /**
     * @return The fixed length of the structure
     */
    @Override
	int getFixedLen() {return 0;}
    
    /**
     * @return The variable length of the structure
     */
    @Override
	int getVarLen() {return 0;}
	
}
