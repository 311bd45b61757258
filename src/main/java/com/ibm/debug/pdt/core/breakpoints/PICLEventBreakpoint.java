/*
 * Common base of the breakpoints without a code location, the load and watch breakpoints. Both
 * constructors only pass on to PICLBreakpoint.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.EventBreakpoint;

import org.eclipse.core.runtime.CoreException;

/**
 * Base of the workspace breakpoints that mirror an event breakpoint, which has no location in
 * the code.
 */
public abstract class PICLEventBreakpoint extends PICLBreakpoint
{

	public PICLEventBreakpoint()
	{
		super();
	}

	public PICLEventBreakpoint(EventBreakpoint bkpt, PDTDebugTarget dbgtgt)
			throws CoreException
	{
		super(bkpt, dbgtgt);
	}

}
