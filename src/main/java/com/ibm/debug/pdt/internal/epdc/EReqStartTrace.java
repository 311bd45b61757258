/*
 * Starts tracing by sending a coverage request at TRACE level for view 1 with no filters.
 */
package com.ibm.debug.pdt.internal.epdc;

public class EReqStartTrace extends EReqStartCC {

	public EReqStartTrace(EPDC_EngineSession s) {
		super(CCLEVEL.TRACE, 1, EMPTYFILTERS, s);
	}

	@Override
	public String getDescription() {
		return "Start Tracing";
	}


}
