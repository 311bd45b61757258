/*
 * Mirrors an engine entry breakpoint. getAttributes stores function, module, part, case
 * sensitivity and line in the marker. createModelBreakpoint reads the same keys back to send a
 * deferred entry breakpoint request for an imported marker. The label names the function.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.EntryBreakpoint;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * The workspace breakpoint of an entry (function) breakpoint the engine created. Its marker names
 * the function, module and part, and the line of the entry once it is known.
 */
public class PICLEntryBreakpoint extends PICLLocationBreakpoint
{

	public PICLEntryBreakpoint()
	{
		super();
	}

	public PICLEntryBreakpoint(EntryBreakpoint bkpt, PDTDebugTarget dbgtgt) throws CoreException
	{
		super(bkpt, dbgtgt);
	}

	@Override
	public String getLabel()
	{
		// If the marker has no function name, the unknown type label stands in for it.
		return bindLabel(BreakpointLabels.entry_breakpoint_type_label,
				getMarker().getAttribute("functionName", BreakpointLabels.unknown_breakpoint_type_label)); //$NON-NLS-1$
	}

	@Override
	protected String getMarkerType()
	{
		return "com.ibm.debug.pdt.core.PICLEntryBreakpoint"; //$NON-NLS-1$
	}

	@Override
	Map<String, Object> getAttributes(Breakpoint bkpt, PDTDebugTarget dbgtgt)
	{
		// Callers must pass an EntryBreakpoint; createPICLBreakpoint only builds this class for
		// one.
		EntryBreakpoint entryBkpt = (EntryBreakpoint) bkpt;
		Map<String, Object> attributes = new HashMap<>();
		attributes.put(IBreakpoint.ENABLED, entryBkpt.isEnabled());
		attributes.put(IMarker.LINE_NUMBER, getMarkerLineNumber(entryBkpt, dbgtgt));
		// These keys must match the ones createModelBreakpoint reads; the part name is stored
		// under "objectName".
		attributes.put("functionName", entryBkpt.getFunctionName()); //$NON-NLS-1$
		attributes.put("moduleName", entryBkpt.getModuleName()); //$NON-NLS-1$
		attributes.put("objectName", entryBkpt.getPartName()); //$NON-NLS-1$
		attributes.put("caseSensitive", entryBkpt.isCaseSensitive()); //$NON-NLS-1$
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
			// Missing names are passed as null, and case sensitivity defaults to false.
			process.setDeferredEntryBreakpoint(enabled, marker.getAttribute("functionName", null), //$NON-NLS-1$
					marker.getAttribute("moduleName", null), marker.getAttribute("objectName", null), //$NON-NLS-1$ //$NON-NLS-2$
					marker.getAttribute("caseSensitive", false), new OptionalBreakpointData(marker), getMarkerAsProperty(marker)); //$NON-NLS-1$
		}
		catch (EngineRequestException e)
		{
			// On a refused request the breakpoint only logs at INFO and stays imported.
			PDTCoreUtils.logString(this, "Import of breakpoint failed", IStatus.INFO); //$NON-NLS-1$
		}
	}
}
