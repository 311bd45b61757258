/*
 * Identifies source line breakpoints, returns their markers, and raises or lowers a per-breakpoint
 * install count, each change returning an int.
 */
package com.ibm.debug.pdt.core;

import org.eclipse.core.resources.IMarker;
import org.eclipse.debug.core.model.IBreakpoint;

public interface ISourceBreakpointAdapter
{
	public boolean isSourceLineBreakpoint(IBreakpoint bp);

	public IMarker[] getSourceLineBreakpointMarkers();
	
	public int incrementSourceLineBreakpointInstallCount(IBreakpoint breakpoint);
	
	public int decrementSourceLineBreakpointInstallCount(IBreakpoint breakpoint);
}
