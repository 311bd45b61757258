/*
 * An entry breakpoint with a count of the targets that have it installed, guarded by the object's
 * lock. It has no processed flag and no label. Its model identifier is the same "common" one
 * GenericLineBreakpoint uses.
 */
package com.ibm.debug.pdt.core.breakpoints;

import org.eclipse.debug.core.model.Breakpoint;

/**
 * An entry (function) breakpoint set on a source element, independent of any one debug target.
 * Each target that sets it in its engine counts itself in the install count, and takes itself out
 * again when the engine breakpoint is deleted.
 */
public class PICLSourceEntryBreakpoint extends Breakpoint
{
	/**
	 * Targets holding the breakpoint now; never below zero.
	 */
	private int fInstallCount = 0;

	@Override
	public String getModelIdentifier()
	{
		return "com.ibm.debug.pdt.common"; //$NON-NLS-1$
	}

	/**
	 * Counts one more target that has the breakpoint installed, and returns the new count.
	 */
	public synchronized int incrementInstallCount()
	{
		return ++fInstallCount;
	}

	/**
	 * Counts one target less that has the breakpoint installed, and returns the new count.
	 */
	public synchronized int decrementInstallCount()
	{
		// At zero the count stays put: decrementing a count of 0 returns 0.
		if (fInstallCount > 0)
			fInstallCount--;
		return fInstallCount;
	}
}
