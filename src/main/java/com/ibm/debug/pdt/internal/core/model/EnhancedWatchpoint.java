package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEnhancedWatchpoint;
import com.ibm.debug.pdt.internal.epdc.EStdEnhancedWatchBPData;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;
import com.ibm.debug.pdt.internal.epdc.EStdString;
import com.ibm.debug.pdt.internal.epdc.EStdView;

import java.util.Map;

/**
 * An enhanced watchpoint.
 * @see Watchpoint
 */
public class EnhancedWatchpoint extends Watchpoint
{

  private static final long serialVersionUID = 20090720L;

  /**
   * Constructor for serialization
   */
  EnhancedWatchpoint(){
    super();
  }
  
  /**
   * Constructor.
   * @param process the DebuggeeProcess in which the breakpoint exists
   * @param epdcBkp ECPBreakpoint reply object for an enhanced watch point definition
   * @param properties table of additional information items
   */
  public EnhancedWatchpoint (DebuggeeProcess process, ECPBreakpoint epdcBkp, Map<Integer, Object> properties)
  {
    super(process, epdcBkp, properties);
  }
  
  /**
   * Nothing beyond the superclass state to release.
   */
  @Override
  protected void doCleanupDetails() {
    
  }
  
  /**
   * Returns the enhanced watch breakpoint data.
   * @return the breakpoint data
   */
  private final EStdEnhancedWatchBPData getBreakpointData ()
  {
    // Assumes the breakpoint's event data is enhanced watch data; any other type fails with
    // ClassCastException.
    return (EStdEnhancedWatchBPData) _epdcBkp.getEventBPData();
  }
  
  /**
   * Returns the address or expression of the watched memory region.
   * @return the address or expression
   */
  public String getAddrOrExpr ()
  {
    return EStdString.toString(getBreakpointData().getAddrOrExpr());
  }
  
  /**
   * Returns the size of the watched memory region.
   * @return the size in bytes
   */
  @Override
  public int getByteCount ()
  {
    return getBreakpointData().getByteCount();
  }
  
  /**
   * Returns the context.
   * @return the view context
   */
  public EStdView getContext ()
  {
    return getBreakpointData().getContext();
  }
  
  /**
   * Returns the conditional expression.
   * @return the conditional expression
   */
  public EStdExpression2 getConditionalExpr ()
  {
    return getBreakpointData().getConditionalExpr();
  }

  /**
   * Returns the name of the module the match must occur in, or the blank character.
   * @return the module name
   */
  public String getMatchModuleName ()
  {
    return EStdString.toString(getBreakpointData().getMatchModuleName());
  }
  
  /**
   * Returns the name of the module part the match must occur in, or the blank character.
   * @return the module part name
   */
  public String getMatchPartName ()
  {
    return EStdString.toString(getBreakpointData().getMatchPartName());
  }
  
  /**
   * Returns the register, or blank if none.
   * @return a register
   */
  public String getRegister ()
  {
    return EStdString.toString(getBreakpointData().getRegister());
  }
  
  /**
   * Returns the data that invokes the action.
   * @return the match contents
   */
  public String getMatchContents ()
  {
    return EStdString.toString(getBreakpointData().getMatchContents());
  }
  
  /**
   * Return the beginning of the address range in which the breakpoint will be set.
   * @return the address range start
   */
  public String getFromAddrRange ()
  {
    return EStdString.toString(getBreakpointData().getFromAddrRange());
  }
  
  /**
   * Return the end of the address range in which the breakpoint will be set.
   * @return the address range end
   */
  public String getToAddrRange ()
  {
    return EStdString.toString(getBreakpointData().getToAddrRange());
  }
  
  /**
   * Return the action to be taken.
   * @return the action
   */
  public String getAction ()
  {
    return EStdString.toString(getBreakpointData().getAction());
  }
  
  public String getRestoreAddress(){
    return EStdString.toString(getBreakpointData().getRestoreAddress());
  }
  
  /**
   * Modifies the enhanced watchpoint with the given data. Any or all of the data may have changed.
   * @param addrOrExpr memory reference or expression
   * @param register or blank character if not used
   * @param byteCount length in bytes of the memory under watch
   * @param matchContents or blank character if not used
   * @param matchModuleName name of the module the match must occur in, or the blank character
   * @param matchPartName name of the module part the match must occur in, or the blank character
   * @param fromAddrRange beginning of the address range in which the breakpoint will be set, in form <code>[0x] hex-string</code>
   * @param toAddrRange end of the address range in which the breakpoint will be set, in form <code>[0x] hex-string</code>
   * @param optData optional breakpoint data
   * @param esv contains the EStdView context for the breakpoint
   * @exception EngineRequestException if request fails, including unsupported request encountered
   */
  public void modify (String addrOrExpr, String register, int byteCount, String matchContents, String matchModuleName, String matchPartName,
                      String fromAddrRange, String toAddrRange, OptionalBreakpointData optData, EStdView esv)
    throws EngineRequestException
  {
    // Unsupported cases throw here, whereas EntryBreakpoint.modify returns silently. optData must
    // not be null.
    if (!getEngineSession().supportsModifyingBreakpoints() || isReadOnly() || !optData.areAllOptionalDataSupported(getEngineSession()))
    {
      throw new EngineRequestUnsupportedException();
    }
    // A null context becomes EMPTY_VIEW, so both the data object and the condition expression are
    // built with a non-null view.
    EStdView epdcContext = esv != null ? esv : EStdView.EMPTY_VIEW;
    EStdEnhancedWatchBPData updateBkpData = new EStdEnhancedWatchBPData(addrOrExpr, byteCount, epdcContext, getEngineSession());
    // The update carries the breakpoint's current address as its restore address.
    updateBkpData.setRestoreAddress(_epdcBkp.getAddress());
    updateBkpData.setRegister(register);
    updateBkpData.setMatchContents(matchContents);
    updateBkpData.setMatchModuleName(matchModuleName);
    updateBkpData.setMatchPartName(matchPartName);
    updateBkpData.setFromAddrRange(fromAddrRange);
    updateBkpData.setToAddrRange(toAddrRange);
    updateBkpData.setAction(optData.getBreakpointAction());
    // If the session cannot change conditional address breakpoints, the update is sent without a
    // condition.
    if (getEngineSession().supportsChgAddrContionalBkp())
    {
      updateBkpData.setConditionalExpr(optData.getEStdExpression2(epdcContext, getEngineSession()));
    }
    // Passing the existing id makes this a modification of the same breakpoint, not a new one.
    EReqBreakpointEnhancedWatchpoint request = new EReqBreakpointEnhancedWatchpoint(_epdcBkp.getId(), getRequestAttributes(), optData.getEEveryClause(), optData.getThreadId(), updateBkpData, getEngineSession());
    // user label property
    request.putProperty(new EPDC_Request.EProperty(6, optData.getUserLabel()));
    getDebugEngine().processRequest(request);
  }
  
  /**
   * Restores this enhanced breakpoint in the specified process.
   * @param targetProcess is the process that is being restored.
   * @param property the property to associate with the breakpoint, or <code>null</code>
   * @return <code>true</code> if the breakpoint could be set in the given process, otherwise <code>false</code>
   */
  boolean restore(DebuggeeProcess targetProcess, EPDC_Request.EProperty property){
    // Gated on the change-address capability; without it the restore is not attempted and reports
    // failure.
    if (!targetProcess.getEngineSession().supportsChangeAddrBreakpoints()){
      return false;
    }
    boolean bStatus = true;
    try {
      // Recreates the watchpoint from the current field values and enabled state; a request
      // failure becomes false, not an exception.
      targetProcess.setEnhancedWatchpoint(_epdcBkp.isEnabled(), getAddrOrExpr(), getRegister(), getByteCount(), getMatchContents(), getMatchModuleName(), getMatchPartName(), getFromAddrRange(), getToAddrRange(), new OptionalBreakpointData(this), property, getContext()); 
    } catch (EngineRequestException e){
      bStatus = false;
    }
    return bStatus;    
  }  
  
}
