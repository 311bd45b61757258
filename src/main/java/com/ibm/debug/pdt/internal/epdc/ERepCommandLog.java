/*
 * Command log reply whose parsing and dumping come entirely from ERepAbstractExecute; only the
 * description is its own.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

/** 
 * Reply carrying a command log.
 */
 
public class ERepCommandLog extends ERepAbstractExecute
{
	public ERepCommandLog(byte[] buffer, DataInputStream dis, EPDC_EngineSession engineSession)
		throws IOException
	{
		super(buffer, dis, engineSession);
	}

	@Override
	public String getDescription()
	{
		return "Command log";
	}
	
}
