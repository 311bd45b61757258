/*
 * Base for breakpoints that carry only an enabled flag and a marker whose type the subclass
 * chooses. The constructor creates and registers the marker in one workspace operation. It then
 * installs the breakpoint through setBreakpoint2, armed only when it is enabled and the target's
 * breakpoint manager is not globally disabled.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.PDTDebugTarget;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;

public abstract class PICLSpecialBreakpoint extends PICLBaseBreakpoint
{

	protected PICLSpecialBreakpoint(IResource resource,
			PDTDebugTarget debugTarget, boolean enabled) throws CoreException
	{
		super(debugTarget);
		fEnabled = enabled;
		// fSkip records a globally disabled manager, so the breakpoint is created but left
		// inactive while fEnabled keeps the requested state.
		fSkip = !fDbgTgt.getBreakpointManager().isEnabled();

		IWorkspaceRunnable wr = new IWorkspaceRunnable()
		{
			public void run(IProgressMonitor monitor) throws CoreException
			{
				IMarker breakpointmarker = resource.createMarker(getType());

				breakpointmarker
						.setAttributes(
								new String[] {
										IBreakpoint.ID,
										IBreakpoint.ENABLED },
								new Object[] {
										"com.ibm.debug.pdt", //$NON-NLS-1$
										Boolean.valueOf(fEnabled) });

				setMarker(breakpointmarker);
				registerBreakpoint();
			}
		};
		// Using the resource as the scheduling rule together with AVOID_UPDATE batches marker
		// creation and registration into one round of resource change notifications.
		ResourcesPlugin.getWorkspace().run(wr, resource,
				IWorkspace.AVOID_UPDATE, null);

		try
		{
			setBreakpoint2(fEnabled && !fSkip);
		} catch (Exception e)
		{
			// Any failure is rethrown as an ERROR CoreException that keeps the original cause.
			throw new CoreException(new Status(IStatus.ERROR,
					getModelIdentifier(), e.getMessage(), e));
		}
	}

	protected abstract String getType();

	protected abstract boolean isSet();

	protected void registerBreakpoint() throws CoreException
	{
		DebugPlugin plugin = DebugPlugin.getDefault();
		IBreakpointManager breakpointmanager = plugin.getBreakpointManager();
		breakpointmanager.addBreakpoint(this);
	}

	protected void fireBreakpointChangedEvent()
	{
		DebugPlugin plugin = DebugPlugin.getDefault();
		IBreakpointManager breakpointmanager = plugin.getBreakpointManager();
		breakpointmanager.fireBreakpointChanged(this);
	}

	@Override
	public boolean isEnabled() throws CoreException
	{
		// Returns the requested state held in the field, so it can be true even when fSkip left
		// the breakpoint unarmed.
		return fEnabled;
	}

}
