/*
 * Wraps an engine breakpoint set at a code address and lets callers change it or re-create it in
 * another process. modify builds an address request from the optional breakpoint data and the
 * current location view, then sends it through the debug engine under this breakpoint's engine id.
 * restore sets the breakpoint again in the target process from its stored address and enabled
 * state, tagged with the working set name.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.EEveryClause;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointAddress;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;
import com.ibm.debug.pdt.internal.epdc.EStdView;

import java.util.Map;

//
// Implementation of an address-based breakpoint
// 
public class AddressBreakpoint extends LocationBreakpoint
{
  private static final long serialVersionUID = 20050525L;

  AddressBreakpoint()
  {
  }

  public AddressBreakpoint(DebuggeeProcess owningProcess, ECPBreakpoint epdcBkp,
      Map<Integer, Object> properties)
  {
    super(owningProcess, epdcBkp, properties);
  }

  //
  // Allows changing value of breakpoint
  //
  public void modify(String addrOrExpr, Location loc, OptionalBreakpointData optData)
      throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, ".modify()");

    // Returns without sending anything if the engine cannot honour every option given, cannot
    // modify breakpoints, or this breakpoint is read-only; the caller gets no signal of this.
    if (!optData.areAllOptionalDataSupported(getEngineSession())
        || !getEngineSession().supportsModifyingBreakpoints() || isReadOnly())
      return;

    // Keeps this breakpoint's own request attributes and ORs in the sync-stop bit from the
    // optional data.
    short attrs = getRequestAttributes();
    attrs |= optData.getSyncStopControlAttribute();
    EEveryClause bkpClause = optData.getEEveryClause();

    EStdView loc_view = null;
    // A null or incomplete location leaves the view null, so the condition and the request are
    // built without one.
    if ((loc != null) && loc.isComplete())
      loc_view = loc.getEStdView();

    EStdExpression2 cond = optData.getEStdExpression2(loc_view, getEngineSession());

    // Passes this breakpoint's engine id so the request refers to the existing breakpoint.
    EReqBreakpointAddress bkpt_request = new EReqBreakpointAddress(attrs, bkpClause, addrOrExpr,
        null, null, null, cond, optData.getThreadId(), _epdcBkp.getId(), loc_view,
        optData.getBreakpointAction(), getEngineSession());

    // Property 6 carries the user label
    bkpt_request.putProperty(new EPDC_Request.EProperty(6, optData.getUserLabel()));
    getDebugEngine().processRequest(bkpt_request);
  }

  @Override
  public String getAddress()
  {
    return _epdcBkp.getAddress();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Restore() method: re-creates this breakpoint in the target process
  /////////////////////////////////////////////////////////////////////////////
  @Override
  boolean restore(DebuggeeProcess targetProcess)
  {
    // Property 3 carries the working set name
    EPDC_Request.EProperty wsProp = new EPDC_Request.EProperty(3, getWorkingSetName());
    return restore(targetProcess, wsProp);
  }

  /**
   * Lets callers supply the working set property themselves.
   */
  boolean restore(DebuggeeProcess targetProcess, EPDC_Request.EProperty wsProp)
  {
    // Any EngineRequestException becomes false, so callers learn only whether re-creation worked,
    // not why.
    try
    {
      // Uses the stored address and enabled state, and a new OptionalBreakpointData built from
      // this breakpoint for the remaining options.
      targetProcess.setAddressBreakpoint(isEnabled(), _epdcBkp.getAddress(), null,
          new OptionalBreakpointData(this), wsProp);
    }
    catch (EngineRequestException e)
    {
      return false;
    }
    return true;
  }

  @Override
  protected void doCleanupDetails()
  {
  }
}
