/*
 * Mirrors an engine watch breakpoint. The marker holds the watched address or expression, the byte
 * count, and the file, module and part, with no line. createModelBreakpoint reads those keys back
 * to send a watchpoint request for an imported marker. The label names the watched address or
 * expression.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.Watchpoint;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * The workspace breakpoint of a watch breakpoint the engine created. Its marker names the watched
 * address or expression and the number of bytes.
 */
public class PICLWatchBreakpoint extends PICLEventBreakpoint
{

	public PICLWatchBreakpoint()
	{
		super();
	}

	public PICLWatchBreakpoint(Watchpoint bkpt, PDTDebugTarget dbgtgt) throws CoreException
	{
		super(bkpt, dbgtgt);
	}

	@Override
	public String getLabel()
	{
		// If the marker has no address or expression, the unknown type label stands in for it.
		return bindLabel(BreakpointLabels.watch_breakpoint_type_label,
				getMarker().getAttribute("addressOrExpression", BreakpointLabels.unknown_breakpoint_type_label)); //$NON-NLS-1$
	}

	@Override
	protected String getMarkerType()
	{
		return "com.ibm.debug.pdt.core.PICLWatchBreakpoint"; //$NON-NLS-1$
	}

	@Override
	Map<String, Object> getAttributes(Breakpoint bkpt, PDTDebugTarget dbgtgt)
	{
		// Only a Watchpoint reaches here, as createPICLBreakpoint makes sure.
		Watchpoint watchBkpt = (Watchpoint) bkpt;
		Map<String, Object> attributes = new HashMap<>();
		attributes.put(IBreakpoint.ENABLED, watchBkpt.isEnabled());
		// The expression is stored under "addressOrExpression", the key both getLabel and
		// createModelBreakpoint read.
		attributes.put("addressOrExpression", watchBkpt.getExpression()); //$NON-NLS-1$
		attributes.put("byteCount", watchBkpt.getByteCount()); //$NON-NLS-1$
		attributes.put("fileName", watchBkpt.getFileName()); //$NON-NLS-1$
		attributes.put("moduleName", watchBkpt.getModuleName()); //$NON-NLS-1$
		attributes.put("objectName", watchBkpt.getPartName()); //$NON-NLS-1$
		return attributes;
	}

	@Override
	public void createModelBreakpoint(IMarker marker, DebuggeeProcess process)
	{
		// Enabled only if the marker is (true when it has no attribute) and the manager has
		// breakpoints enabled overall.
		boolean enabled = marker.getAttribute(IBreakpoint.ENABLED, true) && DebugPlugin.getDefault().getBreakpointManager().isEnabled();
		try
		{
			// A marker without a byte count sends 0, and missing names are sent as null.
			process.setWatchpoint(false, enabled, marker.getAttribute("addressOrExpression", null), //$NON-NLS-1$
					marker.getAttribute("byteCount", 0), new OptionalBreakpointData(marker), getMarkerAsProperty(marker), null, //$NON-NLS-1$
					marker.getAttribute("fileName", null), marker.getAttribute("moduleName", null), //$NON-NLS-1$ //$NON-NLS-2$
					marker.getAttribute("objectName", null), null); //$NON-NLS-1$
		}
		catch (EngineRequestException e)
		{
			// On a refused request the breakpoint only logs at INFO and stays imported.
			PDTCoreUtils.logString(this, "Import of breakpoint failed", IStatus.INFO); //$NON-NLS-1$
		}
	}
}
