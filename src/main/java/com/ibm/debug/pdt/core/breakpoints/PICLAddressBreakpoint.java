/*
 * Mirrors an engine address breakpoint. Its marker holds the enabled state, a line number and the
 * address, and the label is built from the address attribute. For an imported marker,
 * createModelBreakpoint asks the process for a new address breakpoint. The marker goes along with
 * that request so the engine's breakpoint can be matched to it.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.AddressBreakpoint;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * The workspace breakpoint of an address breakpoint the engine created. Its marker names the
 * address, and the source line at it.
 */
public class PICLAddressBreakpoint extends PICLLocationBreakpoint
{

	/**
	 * Used when the breakpoint is re-created from its marker; target and model breakpoint are then
	 * null.
	 */
	public PICLAddressBreakpoint()
	{
		super();
	}

	public PICLAddressBreakpoint(AddressBreakpoint bkpt, PDTDebugTarget dbgtgt) throws CoreException
	{
		super(bkpt, dbgtgt);
	}

	@Override
	public String getLabel()
	{
		// If the marker has no address, the unknown type label stands in for the name.
		return bindLabel(BreakpointLabels.address_breakpoint_type_label,
				getMarker().getAttribute("address", BreakpointLabels.unknown_breakpoint_type_label)); //$NON-NLS-1$
	}

	@Override
	protected String getMarkerType()
	{
		return "com.ibm.debug.pdt.core.PICLAddressBreakpoint"; //$NON-NLS-1$
	}

	@Override
	Map<String, Object> getAttributes(Breakpoint bkpt, PDTDebugTarget dbgtgt)
	{
		Map<String, Object> attributes = new HashMap<>();
		attributes.put(IBreakpoint.ENABLED, bkpt.isEnabled());
		// The line comes from the location base class, so the marker can be shown at the source
		// line of the address.
		attributes.put(IMarker.LINE_NUMBER, getMarkerLineNumber(bkpt, dbgtgt));
		attributes.put("address", bkpt.getAddress()); //$NON-NLS-1$
		return attributes;
	}

	@Override
	public void createModelBreakpoint(IMarker marker, DebuggeeProcess process)
	{
		// The engine breakpoint is enabled only when the marker says so (true if it has no such
		// attribute) and the breakpoint manager has breakpoints enabled overall.
		boolean enabled = marker.getAttribute(IBreakpoint.ENABLED, true) && DebugPlugin.getDefault().getBreakpointManager().isEnabled();
		try
		{
			// The address is read back under the same "address" key that getAttributes writes.
			process.setAddressBreakpoint(enabled, marker.getAttribute("address", null), null, //$NON-NLS-1$
					new OptionalBreakpointData(marker), getMarkerAsProperty(marker));
		}
		catch (EngineRequestException e)
		{
			// A refused request is only logged at INFO; nothing is thrown, and the breakpoint
			// keeps no model breakpoint.
			PDTCoreUtils.logString(this, "Import of breakpoint failed", IStatus.INFO); //$NON-NLS-1$
		}
	}
}
