package com.ibm.debug.pdt.internal.core;

import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IThread;

/**
 * Lets an extension choose which thread counts as selected for a given debug target.
 */
public interface ISelectedThread {
	/**
	 * Implementation of ISelectedThread can provide the appropriate IThread for the given
	 * IDebugTarget, as they may be different to our default of using the currently selected thread.
	 * 
	 * @param debugTarget the provided debug target
	 * @return selected thread
	 */
	public IThread getSelectedThread(IDebugTarget debugTarget);

}
