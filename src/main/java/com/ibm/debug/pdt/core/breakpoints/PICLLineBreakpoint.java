/*
 * Mirrors an engine line breakpoint. Its marker holds the file, module, part and line. The line of
 * a deferred breakpoint comes from the engine's source view information, and any other's from the
 * location base. createModelBreakpoint reads these attributes back to send a deferred line
 * breakpoint request for an imported marker.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.LineBreakpoint;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * The workspace breakpoint of a line breakpoint the engine created. Its marker names the file,
 * module, part and line.
 */
public class PICLLineBreakpoint extends PICLLocationBreakpoint
{

	public PICLLineBreakpoint()
	{
		super();
	}

	public PICLLineBreakpoint(LineBreakpoint bkpt, PDTDebugTarget dbgtgt) throws CoreException
	{
		super(bkpt, dbgtgt);
	}

	@Override
	public String getLabel()
	{
		IMarker marker = getMarker();
		return bindLabel(BreakpointLabels.line_breakpoint_type_label, marker.getAttribute("fileName", //$NON-NLS-1$
				BreakpointLabels.unknown_breakpoint_type_label) + ":" + marker.getAttribute(IMarker.LINE_NUMBER, -1)); //$NON-NLS-1$
	}

	@Override
	protected String getMarkerType()
	{
		return "com.ibm.debug.pdt.core.PICLLineBreakpoint"; //$NON-NLS-1$
	}

	@Override
	Map<String, Object> getAttributes(Breakpoint bkpt, PDTDebugTarget dbgtgt)
	{
		// Only a LineBreakpoint reaches here; createPICLBreakpoint builds this class for no other
		// type.
		LineBreakpoint lineBkpt = (LineBreakpoint) bkpt;
		Map<String, Object> attributes = new HashMap<>();
		attributes.put(IBreakpoint.ENABLED, lineBkpt.isEnabled());
		// A deferred breakpoint has no location yet: its marker keeps the line it names.
		attributes.put(IMarker.LINE_NUMBER, lineBkpt.isDeferred()
				? lineBkpt.getDeferredBreakpointLineNumber(dbgtgt.getDebugEngine().getSourceViewInformation())
				: getMarkerLineNumber(lineBkpt, dbgtgt));
		// createModelBreakpoint reads these keys back, with the part name under "objectName".
		attributes.put("fileName", lineBkpt.getFileName()); //$NON-NLS-1$
		attributes.put("moduleName", lineBkpt.getModuleName()); //$NON-NLS-1$
		attributes.put("objectName", lineBkpt.getPartName()); //$NON-NLS-1$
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
			process.setDeferredLineBreakpoint(enabled, marker.getAttribute(IMarker.LINE_NUMBER, 0),
					marker.getAttribute("statementNumber", null), null, marker.getAttribute("moduleName", null), //$NON-NLS-1$ //$NON-NLS-2$
					marker.getAttribute("objectName", null), marker.getAttribute("fileName", null), //$NON-NLS-1$ //$NON-NLS-2$
					new OptionalBreakpointData(marker), getMarkerAsProperty(marker));
		}
		catch (EngineRequestException e)
		{
			// On a refused request the breakpoint only logs at INFO and stays imported.
			PDTCoreUtils.logString(this, "Import of breakpoint failed", IStatus.INFO); //$NON-NLS-1$
		}
	}
}
