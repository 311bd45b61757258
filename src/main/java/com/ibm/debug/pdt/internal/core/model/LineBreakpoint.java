/*
 * Represents a source line breakpoint, built on LocationBreakpoint, and sends it to the engine in
 * two cases: modifyDeferred replaces it with new settings, and restore recreates it in another
 * process from a saved profile. Both send a line request made of module, part and file names plus
 * a source view context. In modifyDeferred, whether the breakpoint is sent as placed or deferred
 * decides if that context keeps the breakpoint's current part and source file.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointLine;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;
import com.ibm.debug.pdt.internal.epdc.EStdView;

import java.util.Map;

/**
 * A source line breakpoint. A deferred one is known only by its module, part and file names and
 * its line, and is resolved by the engine when that part is loaded.
 * @see LocationBreakpoint
 */
public class LineBreakpoint extends LocationBreakpoint {

	private static final long serialVersionUID = 20050525L;

	// no-arg constructor required for serialization
	LineBreakpoint() {
	}

	public LineBreakpoint(DebuggeeProcess owningProcess, ECPBreakpoint epdcBkp, Map<Integer, Object> properties) {
		super(owningProcess, epdcBkp, properties);
	}

	public String getFileName() {
		return _epdcBkp.getFileName();
	}

	/**
	 * Returns the line the engine reports for this breakpoint in the given view, also while it is
	 * deferred and its part is not known yet; 0 if there is none.
	 */
	public int getDeferredBreakpointLineNumber(ViewInformation viewInformation) {
		// getContext may return null for the view, and the line is then reported as 0.
		EStdView context = getContext(viewInformation);
		return (context == null) ? 0 : context.getLineNumber();
	}

	/**
	 * Replaces this breakpoint, given by module, part and file name and line, in the engine.
	 * @param enable whether the breakpoint is enabled
	 * @param lineNumber the line in the source view
	 * @param stmtNumber the statement number, or null
	 * @param moduleName the module name
	 * @param partName the part name
	 * @param fileName the file name
	 * @param optData optional breakpoint data
	 * @param property the property the new breakpoint packet carries (the marker)
	 * @param deferred <code>true</code> to send the breakpoint as deferred, resolved by its names
	 * when the part is loaded; otherwise it is placed in the part it is currently in
	 * @exception EngineRequestException if the request fails, or is not supported for this
	 * breakpoint
	 */
	public void modifyDeferred(boolean enable, int lineNumber, String stmtNumber, String moduleName, String partName,
			String fileName, OptionalBreakpointData optData, EPDC_Request.EProperty property, boolean deferred)
			throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, ".modifyDeferred()"); //$NON-NLS-1$
		}

		// Every check runs before anything is sent. A session that cannot modify breakpoints, a
		// read-only breakpoint, optional data the session does not support, or a deferred request
		// in a session without deferred breakpoints all throw EngineRequestUnsupportedException.
		if (!getEngineSession().supportsModifyingBreakpoints() || isReadOnly() || !optData.areAllOptionalDataSupported(getEngineSession())
				|| (deferred && !getEngineSession().supportsDeferredBreakpoints())) {
			throw new EngineRequestUnsupportedException();
		}

		// Starts from the current bits (case sensitivity); enabled and deferred follow the
		// arguments.
		short attributes = getRequestAttributes();
		// The sync stop bits of the optional data are or-ed in. Any such bit already present in
		// the attributes is kept, never cleared here.
		attributes |= optData.getSyncStopControlAttribute();
		if (enable) {
			// The 0x8000 bit follows enable and the 0x4000 bit follows deferred. Each bit is set
			// or cleared explicitly, whatever the current attributes hold.
			attributes |= (short) 0x8000;
		} else {
			attributes &= ~0x8000;
		}
		if (deferred) {
			attributes |= 0x4000;
		} else {
			attributes &= ~0x4000;
		}

		if (stmtNumber == null && getEngineSession().supportsStatementBreakpoints()) {
			stmtNumber = Integer.toString(lineNumber);
		}

		// The line goes in the source view context. A placed breakpoint keeps its part and file.
		ViewInformation sourceView = getDebugEngine().getSourceViewInformation();
		// A deferred request never uses the current location, so its context has part 0 and source
		// file index 0.
		Location location = deferred ? null : getLocationWithinView(sourceView);
		EStdView context;
		if (location != null) {
			EStdView where = location.getEStdView();
			// Only the line changes. Part, view and source file index come from where the
			// breakpoint is now.
			context = new EStdView(where.getPartID(), where.getViewNum(), where.getSrcFileIndex(), lineNumber);
		} else {
			// When the engine has no source view, the view number is 0 as well.
			context = new EStdView(0, (sourceView == null) ? 0 : sourceView.getViewNum(), 0, lineNumber);
		}

		// A deferred condition has no context, as for deferred entry breakpoints.
		EStdExpression2 condition = optData.getEStdExpression2(deferred ? null : context, getEngineSession());

		// The request carries this breakpoint's existing ID, so the engine replaces this
		// breakpoint instead of adding another.
		EReqBreakpointLine request = new EReqBreakpointLine(attributes, optData.getEEveryClause(), moduleName, partName, fileName, condition,
				optData.getThreadId(getProcess()), _epdcBkp.getId(), stmtNumber, context, null, optData.getBreakpointAction(),
				getEngineSession());
		request.putProperty(property);
		// user label property
		request.putProperty(new EPDC_Request.EProperty(6, optData.getUserLabel()));
		getDebugEngine().processRequest(request);
	}

	/**
	 * Restores this line breakpoint in the given process as a deferred breakpoint, by its names
	 * and its line in the source view.
	 */
	@Override
	boolean restore(DebuggeeProcess targetProcess) {
		try {
			// The line comes from the target engine's source view, and is 0 when that view has no
			// context for this breakpoint.
			int lineNumber = getDeferredBreakpointLineNumber(targetProcess.getDebugEngine().getSourceViewInformation());
			// The enabled state, statement number, names and optional data all come from this
			// saved breakpoint, and its working set name is sent as a request property.
			targetProcess.setDeferredLineBreakpoint(isEnabled(), lineNumber, _epdcBkp.getStatementNumber(), null, getModuleName(),
					getPartName(), getFileName(), new OptionalBreakpointData(this), new EPDC_Request.EProperty(3, getWorkingSetName()));
		} catch (EngineRequestException e) {
			// The caller learns of a failed request only through the false result; the exception
			// is not passed on.
			return false;
		}
		return true;
	}

	@Override
	protected void doCleanupDetails() {
	}
}
