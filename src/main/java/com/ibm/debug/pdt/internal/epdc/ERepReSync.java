package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This reply is sent back to the debugger in response to a ReSync request. It contains
 * all necessary and current information that the debugger may be missing.
 */
public class ERepReSync extends ERepInitializeDE  {

	/**
	 * Parsing is inherited unchanged from ERepInitializeDE. Only the description differs.
	 */
	ERepReSync(byte[] byteBuffer, DataInputStream inputStream,EPDC_EngineSession session)
		throws IOException 
	{
		super(byteBuffer, inputStream, session);
	}

	@Override
	public String getDescription() {
		return "Resync with debug engine";
	}
}
