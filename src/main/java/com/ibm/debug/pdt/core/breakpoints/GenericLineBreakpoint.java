/*
 * A line breakpoint that keeps a count of the targets holding it, guarded by the object's lock,
 * and a processed flag. The flag turns true at the first increment and is never reset. getLabel
 * builds its text only from marker attributes.
 */
package com.ibm.debug.pdt.core.breakpoints;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * A line breakpoint set on a source file, independent of any one debug target. Each target that
 * sets it in its engine counts itself in the install count, and takes itself out again when the
 * engine breakpoint is deferred or deleted.
 */
public class GenericLineBreakpoint extends LineBreakpoint
{
	/**
	 * Number of targets holding the breakpoint now; the decrement keeps it from going below zero.
	 */
	private int fInstallCount = 0;

	/**
	 * Becomes true once a target has installed the breakpoint.
	 */
	private boolean fProcessed = false;

	@Override
	public String getModelIdentifier()
	{
		return "com.ibm.debug.pdt.common"; //$NON-NLS-1$
	}

	/**
	 * Returns "file:line", naming the file by the marker's file name attribute, or by its resource.
	 */
	public String getLabel()
	{
		IMarker marker = getMarker();
		if (marker == null)
			return ""; //$NON-NLS-1$
		String fileName = marker.getAttribute("fileName", marker.getResource().getName()); //$NON-NLS-1$
		return fileName + ":" + marker.getAttribute(IMarker.LINE_NUMBER, -1); //$NON-NLS-1$
	}

	/**
	 * Counts one more target that has the breakpoint installed, and returns the new count.
	 */
	public synchronized int incrementInstallCount()
	{
		// The flag is set on every increment and never cleared, so it stays true after the count
		// drops back to zero.
		fProcessed = true;
		return ++fInstallCount;
	}

	/**
	 * Counts one target less that has the breakpoint installed, and returns the new count.
	 */
	public synchronized int decrementInstallCount()
	{
		// At zero the count stays put: two decrements from 1 return 0, then 0 again.
		if (fInstallCount > 0)
			fInstallCount--;
		return fInstallCount;
	}

	/**
	 * Whether a target has installed this breakpoint.
	 */
	public boolean hasBeenProcessed()
	{
		return fProcessed;
	}

	/**
	 * Registering is kept apart from construction, so the caller chooses when the manager learns
	 * of the breakpoint.
	 */
	protected void registerBreakpoint() throws CoreException
	{
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(this);
	}
}
