package com.ibm.debug.pdt.core;

import java.io.OutputStream;

/**
 * Supplies an output stream for the session of a debug target.
 */
public interface IEPDCFormatter2 {
	
	/**
	 * Result codes for startSession: STARTERROR for a session that failed to start, OK otherwise.
	 */
	public static final int STARTERROR = -1;
	public static final int OK = 0;
	
	public int startSession(IPDTDebugTarget target);
	public OutputStream getOutputStream(IPDTDebugTarget target);
	public void endSession(IPDTDebugTarget target);
	public boolean isEnabled();

}
