package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reply to a resume request. All parsing is inherited; only the description is set here.
 */
public class ERepExecute extends ERepAbstractExecute
{

	/**
	 * The constructor of this class
	 * @param byteBuffer The byte buffer of this responses
	 * @param dataInputStream A DataInputStream
	 * @param engineSession The engine session from the reply
	 * @throws IOException
	 */

	protected ERepExecute(byte[] byteBuffer, DataInputStream dataInputStream,
						  EPDC_EngineSession engineSession) throws IOException
	{
		super(byteBuffer, dataInputStream, engineSession);
		
	}

	public String getDescription()
	{
		return "Resume";
	}

}
