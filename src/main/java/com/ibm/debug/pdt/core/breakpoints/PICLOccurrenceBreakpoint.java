/*
 * Maps an occurrence breakpoint, whose only specific data is its condition, to and from a
 * workspace marker. getAttributes records just the enabled flag and the condition under
 * "occurrenceCondition", with no line number, and createModelBreakpoint reads that key back to set
 * the breakpoint on a process. getCondition and getLabel take the condition from the marker for
 * imported breakpoints and from the engine object otherwise.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.OccurrenceBreakpoint;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;

public class PICLOccurrenceBreakpoint extends PICLEventBreakpoint
{

	public PICLOccurrenceBreakpoint()
	{
		super();
	}

	public PICLOccurrenceBreakpoint(OccurrenceBreakpoint bkpt,
			PDTDebugTarget dbgtgt) throws CoreException
	{
		super(bkpt, dbgtgt);
	}

	@Override
	protected String getMarkerType()
	{
		return "com.ibm.debug.pdt.core.PICLOccurrenceBreakpoint"; //$NON-NLS-1$
	}

	@Override
	Map<String, Object> getAttributes(Breakpoint bkpt, PDTDebugTarget dbgtgt)
	{
		Map<String, Object> attributes = new HashMap<>();
		attributes.put(IBreakpoint.ENABLED,
				bkpt.isEnabled());

		OccurrenceBreakpoint occBkpt = (OccurrenceBreakpoint) bkpt;

		attributes.put("occurrenceCondition", occBkpt.getCondition()); //$NON-NLS-1$
		return attributes;
	}

	@Override
	public void createModelBreakpoint(IMarker marker, DebuggeeProcess process)
	{
		String condition = null;
		boolean enabled = false;

		OptionalBreakpointData optBpData;
		try
		{
			// An absent ENABLED attribute means enabled. It is then ANDed with the global
			// breakpoint-manager switch, so a globally disabled workbench still sets the
			// breakpoint, but disabled.
			enabled = marker.getAttribute(IBreakpoint.ENABLED, true);
			// Also need to check if all breakpoints disabled
			enabled = enabled
					&& DebugPlugin.getDefault().getBreakpointManager()
							.isEnabled();

			condition = getAttributeAsString(marker, "occurrenceCondition"); //$NON-NLS-1$

			optBpData = new OptionalBreakpointData(marker);
		} catch (CoreException e)
		{
			// A CoreException while reading attributes ends the import silently, with no
			// breakpoint set.
			return;
		}

		try
		{
			process.setOccurrenceBreakpoint(enabled, condition, optBpData,
					getMarkerAsProperty(marker));
		} catch (EngineRequestException e)
		{
			// Engine failures are only logged at INFO level and are not rethrown.
			PDTCoreUtils
					.logString(this, "Import of breakpoint failed", IStatus.INFO); //$NON-NLS-1$
		}
	}

	@Override
	public String getLabel()
	{
		String condition = getCondition();

		// A null condition, for example from an imported marker that lacks the attribute, is shown
		// with the unknown-type label.
		if (condition == null)
			condition = BreakpointLabels.unknown_breakpoint_type_label;

		return bindLabel(BreakpointLabels.occurrence_breakpoint_type_label,
				condition);
	}

	/**
	 * Returns the condition defined for this occurrence breakpoint.
	 * @return Breakpoint condition
	 */
	public String getCondition()
	{
		String condition = null;

		if (isImported()) // if breakpoint was imported, use attribute's value
		{
			IMarker marker = getMarker();
			condition = marker.getAttribute("occurrenceCondition", null); //$NON-NLS-1$
		} else
		{
			OccurrenceBreakpoint bkpt = (OccurrenceBreakpoint) fBreakpoint;
			condition = bkpt.getCondition();
		}

		return condition;
	}

}
