/*
 * Mirrors an engine module load breakpoint. The marker holds only the enabled state and the module
 * name, and has no line number because the breakpoint has no code location. createModelBreakpoint
 * sends a module load request with that name for an imported marker. The label names the module.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.ModuleLoadBreakpoint;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * The workspace breakpoint of a module load breakpoint the engine created. Its marker names the
 * module.
 */
public class PICLLoadBreakpoint extends PICLEventBreakpoint
{

	public PICLLoadBreakpoint()
	{
		super();
	}

	public PICLLoadBreakpoint(ModuleLoadBreakpoint bkpt, PDTDebugTarget dbgtgt) throws CoreException
	{
		super(bkpt, dbgtgt);
	}

	@Override
	public String getLabel()
	{
		// If the marker has no module name, the unknown type label stands in for it.
		return bindLabel(BreakpointLabels.load_breakpoint_type_label,
				getMarker().getAttribute("moduleName", BreakpointLabels.unknown_breakpoint_type_label)); //$NON-NLS-1$
	}

	@Override
	protected String getMarkerType()
	{
		return "com.ibm.debug.pdt.core.PICLLoadBreakpoint"; //$NON-NLS-1$
	}

	@Override
	Map<String, Object> getAttributes(Breakpoint bkpt, PDTDebugTarget dbgtgt)
	{
		Map<String, Object> attributes = new HashMap<>();
		attributes.put(IBreakpoint.ENABLED, bkpt.isEnabled());
		// Only a ModuleLoadBreakpoint reaches here, as createPICLBreakpoint makes sure.
		attributes.put("moduleName", ((ModuleLoadBreakpoint) bkpt).getModuleName()); //$NON-NLS-1$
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
			// The module name is read back under the key getAttributes writes, and is null if the
			// marker has none.
			process.setModuleLoadBreakpoint(enabled, marker.getAttribute("moduleName", null), //$NON-NLS-1$
					new OptionalBreakpointData(marker), getMarkerAsProperty(marker), false);
		}
		catch (EngineRequestException e)
		{
			// On a refused request the breakpoint only logs at INFO and stays imported.
			PDTCoreUtils.logString(this, "Import of breakpoint failed", IStatus.INFO); //$NON-NLS-1$
		}
	}
}
