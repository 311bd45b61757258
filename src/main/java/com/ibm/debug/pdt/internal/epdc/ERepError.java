package com.ibm.debug.pdt.internal.epdc;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply built locally around an exception rather than parsed from engine data.
 */
public abstract class ERepError extends EPDC_Reply
{
	private Exception fException;

	/**
	 * The constructor of this class
	 * @param engineSession The corresponding engine session
	 * @param exception The exception from this command object
	 */
	public ERepError(EPDC_EngineSession engineSession, Exception exception)
	{
		super(engineSession);
		
		fException = exception;
		
		// Marked processed on creation, since no buffer is read.
		_processed = true;
	}

	public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
	{
	}
	
	public Exception getException()
	{
		return fException;
	}
}
