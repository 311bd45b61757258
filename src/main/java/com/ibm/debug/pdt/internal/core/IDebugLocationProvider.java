/*
 * Pairs a view file with a debug target so callers can get both from one object.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.ViewFile;

import org.eclipse.debug.core.model.IDebugTarget;

public interface IDebugLocationProvider
{	
	public ViewFile getViewFile();
	
	public IDebugTarget getDebugTarget();
}
