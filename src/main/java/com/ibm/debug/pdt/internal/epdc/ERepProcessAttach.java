/*
 * Reads the attach-to-process reply by passing the whole buffer to the prepare program reply
 * parser, and changes only the description that dumps and logs show.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reply to process attach (46 and 49), a stop reply with the body of the prepare program reply.
 */
public class ERepProcessAttach extends ERepPreparePgm
{
	ERepProcessAttach(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
	}

	@Override
	public String getDescription()
	{
		return "Attach to process"; //$NON-NLS-1$
	}
}
