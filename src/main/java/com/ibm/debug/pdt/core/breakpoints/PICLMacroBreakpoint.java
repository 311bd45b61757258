/*
 * Bridges an engine macro breakpoint and its workspace marker. getAttributes copies the enabled
 * flag, line number, module, part and macro name into marker attributes, and createModelBreakpoint
 * reads the same keys back to ask a process for a deferred macro breakpoint. The name and label
 * come from the marker when the breakpoint was imported and from the engine object otherwise, so
 * both sides must agree on the key "macroName".
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.MacroBreakpoint;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;

public class PICLMacroBreakpoint extends PICLLocationBreakpoint
{

	public PICLMacroBreakpoint()
	{
		super();
	}

	public PICLMacroBreakpoint(MacroBreakpoint bkpt, PDTDebugTarget dbgtgt)
			throws CoreException
	{
		super(bkpt, dbgtgt);
	}

	@Override
	public String getLabel()
	{
		// Any suffix starting with " [macro" is cut from the name, so "ABC [macro group]" gives
		// pos 3 and shows "ABC". A name that begins with the suffix (pos 0) is kept whole.
		// isMacroGroup reads the untrimmed name again, so the cut does not affect group detection.
		String macroName = getMacroName();
		String label = null;
		if (macroName == null)
			macroName = BreakpointLabels.unknown_breakpoint_type_label;

		int pos = macroName.indexOf(" [macro");
		if (pos > 0) macroName = macroName.substring(0, pos);

		if (isMacroGroup())
			label = BreakpointLabels.macrogroup_breakpoint_type_label;
		else
			label = BreakpointLabels.macro_breakpoint_type_label;

		return bindLabel(label, macroName);
	}

	/**
	 * Returns the name of the macro breakpoint.
	 */
	public String getMacroName()
	{
		String macroName = null;
		// An imported breakpoint has no engine object to ask, so the name comes from the marker,
		// or is null if the attribute was never written.
		if (isImported())
		{
			IMarker marker = getMarker();
			macroName = marker.getAttribute("macroName", null); //$NON-NLS-1$
		} else
		{
			MacroBreakpoint bkpt = (MacroBreakpoint) fBreakpoint;
			macroName = bkpt.getFunctionName();
		}
		return macroName;
	}

	/**
	 * Returns true if this breakpoints macro is a macro group.
	 */
	public boolean isMacroGroup()
	{
		String macro = getMacroName();
		if (macro == null) return false;
		if (macro.indexOf("[macro group]") >= 0) //$NON-NLS-1$
			return true;
		return false;
	}

	@Override
	protected String getMarkerType()
	{
		return "com.ibm.debug.pdt.core.PICLMacroBreakpoint"; //$NON-NLS-1$
	}

	@Override
	Map<String, Object> getAttributes(Breakpoint bkpt, PDTDebugTarget dbgtgt)
	{
		MacroBreakpoint macroBkpt = (MacroBreakpoint) bkpt;
		Map<String, Object> attributes = new HashMap<>();
		attributes.put(IBreakpoint.ENABLED,
				macroBkpt.isEnabled());
		// getMarkerLineNumber gives -1 when the engine reports no positive line or the lookup hits
		// a null.
		attributes.put(IMarker.LINE_NUMBER,
				getMarkerLineNumber(macroBkpt, dbgtgt));

		attributes.put("moduleName", macroBkpt.getModuleName()); //$NON-NLS-1$
		attributes.put("partName", macroBkpt.getPartName()); //$NON-NLS-1$
		attributes.put("macroName", macroBkpt.getFunctionName()); //$NON-NLS-1$
		return attributes;
	}

	@Override
	public void createModelBreakpoint(IMarker marker, DebuggeeProcess process)
	{
		String moduleName = null;
		String partName = null;
		String macroName = null;
		boolean enabled = false;

		OptionalBreakpointData optBpData;
		try
		{
			// A missing ENABLED attribute counts as enabled. The result is then cleared if the
			// workbench breakpoint manager has all breakpoints turned off.
			enabled = marker.getAttribute(IBreakpoint.ENABLED, true);
			// Also need to check if all breakpoints disabled
			enabled = enabled
					&& DebugPlugin.getDefault().getBreakpointManager()
							.isEnabled();

			partName = getAttributeAsString(marker, "partName"); //$NON-NLS-1$
			moduleName = getAttributeAsString(marker, "moduleName"); //$NON-NLS-1$
			macroName = getAttributeAsString(marker, "macroName"); //$NON-NLS-1$

			optBpData = new OptionalBreakpointData(marker);
		} catch (CoreException e)
		{
			// If any marker attribute can't be read, no breakpoint is requested and nothing is
			// logged.
			return;
		}

		try
		{
			process
					.setDeferredMacroBreakpoint(enabled, macroName,
							moduleName, partName, optBpData,
							getMarkerAsProperty(marker));
		} catch (EngineRequestException e)
		{
			// An engine refusal is only logged at INFO level and is not passed on to the caller.
			PDTCoreUtils.logString(this, "Import of breakpoint failed", //$NON-NLS-1$
					IStatus.INFO);
		}

	}

}
