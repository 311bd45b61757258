/*
 * Represents a watchpoint on an address or expression for one debuggee process, with its data held
 * in the wrapped engine breakpoint `_epdcBkp`. The getters read that breakpoint directly. `modify`
 * builds new watch data from the caller's address or expression, byte count and optional settings,
 * then sends one watchpoint request to the debug engine. `restore` re-creates the same watchpoint
 * on another process through that process's `setWatchpoint`, and reports success as a boolean.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.EEveryClause;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointWatchpoint;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;
import com.ibm.debug.pdt.internal.epdc.EStdView;
import com.ibm.debug.pdt.internal.epdc.EStdWatchBPData;

import java.util.Map;

public class Watchpoint extends EventBreakpoint {
	
	private static final long serialVersionUID = 20050525;
	
	Watchpoint() {
	}
	
	public Watchpoint(DebuggeeProcess owningProcess, ECPBreakpoint epdcBkp, Map<Integer, Object> properties) {
		super(owningProcess, epdcBkp, properties);
	}
	
	public String getExpression() {
		return _epdcBkp.getEntryName();
	}
	
	public String getFileName() {
		return _epdcBkp.getFileName();
	}
	
	public String getModuleName() {
		return _epdcBkp.getModuleName();
	}
	
	public String getPartName() {
		return _epdcBkp.getPartName();
	}
	
	public Location getOriginalLocation() {
		EStdView epdcLocation = _epdcBkp.getOriginalLocation();
		try {
			return new Location(getProcess(), epdcLocation);
		} catch (LocationConstructionException e) {
			// Callers must handle null when the engine's original location cannot be turned into a
			// `Location`.
			return null;
		}
	}
	
	private EStdView getContext() {
		// Assumes the event data is watch data; any other type throws `ClassCastException`.
		return ((EStdWatchBPData) _epdcBkp.getEventBPData()).getContext();
	}
	
	@Override
	public String getAddress() {
		return _epdcBkp.getAddress();
	}
	
	public int getByteCount() {
		return _epdcBkp.getByteCount();
	}
	
	public void modify(String addrOrExpr, int byteCount, OptionalBreakpointData optData) throws EngineRequestException {

		// These checks throw before any request is built, so an unsupported change never reaches
		// the engine; `optData` must be non-null.
		if (!getEngineSession().supportsModifyingBreakpoints() || isReadOnly() ||
			!optData.areAllOptionalDataSupported(getEngineSession())) {
			throw new EngineRequestUnsupportedException();
		}

		short attributes = getRequestAttributes();
		attributes |= optData.getSyncStopControlAttribute();

		EEveryClause everyClause = optData.getEEveryClause();
		EStdExpression2 condExpr = null;
		// Engines without conditional support get a null condition instead.
		if (getEngineSession().supportsChgAddrContionalBkp()) {
			condExpr = optData.getEStdExpression2(EStdView.EMPTY_VIEW, getEngineSession());
		}

		EStdWatchBPData bkpData = new EStdWatchBPData(addrOrExpr, byteCount, EStdView.EMPTY_VIEW, getEngineSession());
		bkpData.setRestoreAddress(_epdcBkp.getAddress());
		bkpData.setConditionalExpr(condExpr);
		bkpData.setAction(optData.getBreakpointAction());
		bkpData.setModuleName(getModuleName());
		bkpData.setPartName(getPartName());
		bkpData.setFileName(getFileName());

		// Form the request and send it down to the engine
		EReqBreakpointWatchpoint request = new EReqBreakpointWatchpoint(_epdcBkp.getId(), attributes, everyClause, optData.getThreadId(), bkpData,
				getEngineSession());
		// Attaches the user label from the optional data to the request as property 6.
		request.putProperty(new EPDC_Request.EProperty(6, optData.getUserLabel()));
		getDebugEngine().processRequest(request);
	}

	@Override
	boolean restore(DebuggeeProcess targetProcess) {
		return restore(targetProcess, getWorkingSetName());
	}
	
	boolean restore(DebuggeeProcess targetProcess, Object property) {
		// Returns false without sending anything when unsupported; an `EngineRequestException`
		// from `setWatchpoint` also gives false.
		if (!targetProcess.getEngineSession().supportsChangeAddrBreakpoints()) {
			return false;
		}
		try {
			// Passes the stored context and current address along with the expression and byte
			// count.
			targetProcess.setWatchpoint(true, isEnabled(), getExpression(), getByteCount(), new OptionalBreakpointData(this), null, getContext(), getFileName(), getModuleName(), getPartName(), _epdcBkp.getAddress());
			return true;
		} catch (EngineRequestException e) {
			return false;
		}
	}

	@Override
	protected void doCleanupDetails() {
	}

}
