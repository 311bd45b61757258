/*
 * Builds a module-load breakpoint request with run-to-entry, passing fixed numeric codes plus the
 * caller's attributes, every clause, thread ID and module-load data on to EReqBreakpointEvent; the
 * two constructors differ only in whether a caller-given id is also forwarded.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EEveryClause;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEvent;
import com.ibm.debug.pdt.internal.epdc.EStdModuleLoadData;

public class EReqBreakpointModuleLoadRunToEntry extends EReqBreakpointEvent {

	public EReqBreakpointModuleLoadRunToEntry(short attr,
			EEveryClause every, int threadID, EStdModuleLoadData eventBPData,
			EPDC_EngineSession engineSession) {
		super((short) 1, (short) 12, attr, every, threadID,
				eventBPData, engineSession);
	}

	public EReqBreakpointModuleLoadRunToEntry(int id, short attr,
			EEveryClause every, int threadID, EStdModuleLoadData eventBPData,
			EPDC_EngineSession engineSession) {
		// Unlike the other constructor, passes the id through and uses 3 rather than 1 as the
		// first code.
		super(id, (short) 3, (short) 12, attr, every,
				threadID, eventBPData, engineSession);
	}

	/**
	 * Fixed text, so every instance describes itself the same way whatever its data.
	 */
	@Override
	public String getDescription() {
		return "Module Load Breakpoint, with Run to Entry"; //$NON-NLS-1$
	}
}
