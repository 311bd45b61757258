/*
 * Reads the put engine settings reply by passing the buffer to the get engine settings reply
 * parser, whose body it shares, and changes only the description.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reply to put engine settings (221), with the body of the get engine settings reply.
 */
public class ERepPutEngineSettings extends ERepGetEngineSettings
{
	ERepPutEngineSettings(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
	}

	@Override
	public String getDescription()
	{
		return "Put engine settings"; //$NON-NLS-1$
	}
}
