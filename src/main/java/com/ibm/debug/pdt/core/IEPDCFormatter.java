package com.ibm.debug.pdt.core;

import java.io.OutputStream;

import org.eclipse.debug.core.model.IDebugTarget;

/**
 * EPDC Formatter interface invoked to obtain an OutputStream given an IDebugTarget.
 * 
 */
public interface IEPDCFormatter
{
	/**
	 * This is -1, the same value getID documents for an unknown target, so session IDs should be
	 * compared against it before use.
	 */
	public static final int STARTERROR = -1;

	/**
	 * start epdc session returns session ID
	 *
	 * @param dt target
	 * 
	 */
	public int startSession(IDebugTarget dt);

	/**
	 * get the output stream to write to
	 * 
	 * @param sessionID session ID
	 * 
	 */
	public OutputStream getOutputStream(int sessionID);
	
	/**
	 * end session
	 *
	 * @param dt target
	 * 
	 */
	public void endSession(IDebugTarget dt);
	
	/**
	 * get session ID for i5 IDebugTarget
	 * 
	 * @param dt target
	 * @return int the session ID which is == -1 if invalid
	 * 
	 */
	public int getID(IDebugTarget dt);

	/**
	 * Return true if the user is enabling showing an external EPDC view.
	 *
	 * @return true if the external EPDC view is enabled
	 */
	public boolean isEnabled();
}
