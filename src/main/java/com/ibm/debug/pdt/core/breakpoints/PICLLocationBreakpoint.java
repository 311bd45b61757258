package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.IDebugLocationProvider;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.Location;
import com.ibm.debug.pdt.internal.core.model.LocationBreakpoint;
import com.ibm.debug.pdt.internal.core.model.ViewFile;
import com.ibm.debug.pdt.internal.core.model.ViewInformation;

import org.eclipse.core.runtime.CoreException;

public abstract class PICLLocationBreakpoint extends PICLBreakpoint
		implements IDebugLocationProvider
{

	public PICLLocationBreakpoint()
	{
		super();
	}

	public PICLLocationBreakpoint(Breakpoint bkpt, PDTDebugTarget dbgtgt)
			throws CoreException
	{
		super(bkpt, dbgtgt);
	}

	/**
	 * Returns the source line number for this marker,
	 * or -1 if none is known.
	 */
	protected int getMarkerLineNumber(Breakpoint bkpt,
			PDTDebugTarget dbgtgt)
	{
		// A null anywhere in this chain (engine, view information or the line lookup) also yields
		// -1 instead of an exception.
		try
		{
			ViewInformation info = dbgtgt.getDebugEngine()
					.getSourceViewInformation();
			int lineNumber = ((LocationBreakpoint) bkpt)
					.getLineNumber(info);
			// Zero and negative line numbers are folded into -1, the one "unknown" value callers
			// see.
			if (lineNumber <= 0) return -1;
			return lineNumber;
		} catch (NullPointerException e)
		{
			return -1;
		}
	}

	/**
	 * Returns the location associated with this breakpoint
	 * for the given ViewInformation.
	 * @param vi An ViewInformation.
	 * @return A Location
	 */
	public Location getLocation(ViewInformation vi)
	{
		if (vi == null) return null;
		return ((LocationBreakpoint) fBreakpoint)
				.getLocationWithinView(vi);
	}

	/**
	 * Returns true if this markers location supports
	 * the given ViewInformation.
	 */
	public boolean supportsView(ViewInformation vi)
	{
		Location loc = getLocation(vi);
		if (loc == null) { return false; }
		return true;
	}

	/**
	 * Returns the view information associated with this breakpoint.
	 * @return A ViewInformation object.
	 */
	public ViewInformation getViewInformation()
	{
		PDTDebugTarget pdt = getDebugTarget();
		ViewInformation vis[] = pdt.getDebugEngine()
				.getSupportedViews();
		for (int i = 0; i < vis.length; i++)
		{
			// Null entries and views with no location for this breakpoint are skipped. The first
			// view whose location resolves to a current view is returned.
			if (vis[i] == null || !supportsView(vis[i])) continue;

			Location loc = getLocation(vis[i]);
			try
			{
				return loc.getPart().getCurrentView()
						.getViewInformation();
			} catch (NullPointerException e)
			{
				// ignore and continue
			}
		}
		return null;
	}

	/**
	 * @see IDebugLocationProvider#getViewFile()
	 */
	@Override
	public ViewFile getViewFile()
	{
		// getViewInformation may return null, and getLocation turns that into a null view file.
		Location loc = getLocation(getViewInformation());
		if (loc == null) return null;
		return loc.getViewFile();
	}

}
