/*
 * Keeps a breakpoint's enabled and skip flags in step with the engine of the target it belongs to.
 * setEnabled and setSkip both end in updateEngine. That method does nothing without a live target,
 * and queues a pending action code on the target while it is not accepting requests. Otherwise it
 * calls the subclass's setBreakpoint2 with the combined state. Engine failures are logged and
 * never thrown, so the workspace state can differ from the engine's.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.Breakpoint;

/**
 * Base of the PDT workspace breakpoints that belong to one debug target. The breakpoint is set in
 * the engine when it is enabled and not skipped; skipping follows the breakpoint manager's "skip
 * all breakpoints" state and run-to-location. Changes made while the engine is busy are queued
 * on the target and applied at the next stop.
 */
public abstract class PICLBaseBreakpoint extends Breakpoint
{
	/**
	 * Enabled state kept by breakpoints that answer isEnabled from it instead of their marker.
	 */
	protected boolean fEnabled;

	/**
	 * True while the breakpoint is to be skipped: it stays enabled in the workspace but not in the
	 * engine.
	 */
	protected boolean fSkip;

	/**
	 * Target this breakpoint belongs to; null after the no-argument constructor until a subclass
	 * sets it.
	 */
	protected PDTDebugTarget fDbgTgt;

	public PICLBaseBreakpoint()
	{
		super();
	}

	public PICLBaseBreakpoint(PDTDebugTarget debugTarget)
	{
		super();
		fDbgTgt = debugTarget;
	}

	/**
	 * Returns the target this breakpoint belongs to, or null if it belongs to none yet.
	 */
	public PDTDebugTarget getDebugTarget()
	{
		return fDbgTgt;
	}

	@Override
	public String getModelIdentifier()
	{
		return "com.ibm.debug.pdt"; //$NON-NLS-1$
	}

	/**
	 * Sets (true) or unsets (false) the breakpoint in the engine.
	 */
	public abstract void setBreakpoint2(boolean state) throws Exception;

	/**
	 * Sets the enabled state in the workspace and, unless skipped, in the engine.
	 */
	@Override
	public void setEnabled(boolean enabled) throws CoreException
	{
		// The marker is set first: super compares with isEnabled(), which may answer from fEnabled.
		super.setEnabled(enabled);
		fEnabled = enabled;
		// The pending code records which change was made, for the target to apply later.
		updateEngine(enabled ? PDTDebugTarget.PENDING_ENABLE : PDTDebugTarget.PENDING_DISABLE);
	}

	/**
	 * Skips (true) or stops skipping (false) this breakpoint in the engine, leaving its enabled
	 * state as it is.
	 */
	public void setSkip(boolean skip)
	{
		fSkip = skip;
		updateEngine(skip ? PDTDebugTarget.PENDING_SKIP : PDTDebugTarget.PENDING_NOSKIP);
	}

	/**
	 * Brings the engine in line with the enabled and skip states, or queues the change on the
	 * target while the engine is not accepting requests.
	 */
	private void updateEngine(byte pendingAction)
	{
		// With no target, or a terminated one, only the workspace state changes.
		if (fDbgTgt == null || fDbgTgt.isTerminated())
			return;

		// The target keeps the change with its action code; the engine is not touched now.
		if (!fDbgTgt.isAcceptingRequests())
		{
			fDbgTgt.addPendingBkpChange(this, pendingAction);
			return;
		}

		try
		{
			// The engine state is enabled and not skipped: an enabled but skipped breakpoint gives
			// setBreakpoint2(false).
			setBreakpoint2(isEnabled() && !fSkip);
		}
		catch (Exception e)
		{
			// The failure is only logged, and the workspace state set by the caller stays as it
			// is.
			PDTCoreUtils.logError(e);
		}
	}
}
