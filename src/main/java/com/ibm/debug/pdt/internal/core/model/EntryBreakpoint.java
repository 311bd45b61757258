package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.EEveryClause;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEntry;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;
import com.ibm.debug.pdt.internal.epdc.EStdView;

import java.util.Map;

/**
 * An entry breakpoint.
 * @see Breakpoint
 */
public class EntryBreakpoint extends LocationBreakpoint
{
  
  private static final long serialVersionUID = 20050525L;

  // the function at which the given breakpoint stops, looked up lazily by #getFunction
  private transient Function fFunction;

  /**
   * Constructor for serialization
   */
  EntryBreakpoint(){
    super();
  }
  
  /**
   * Constructor.
   * @param process the DebuggeeProcess in which the breakpoint exists
   * @param epdcBkp the low-level breakpoint info
   * @param properties table of additional information items
   */
  public EntryBreakpoint (DebuggeeProcess process, ECPBreakpoint epdcBkp, Map<Integer, Object> properties)
  {
    super(process, epdcBkp, properties);
  }
  
  @Override
  protected void doCleanupDetails() {
    
  }
  
  /**
   * Modifies the breakpoint with the given data.  The same data may have changed.
   * Modifying breakpoints is not supported for deferred breakpoints.
   * @param function the function in which to stop
   * @param caseSensitive <code>true</code> if the entry name is case sensitive
   * @param optData optional breakpoint data
   * @exception EngineRequestException if request fails
   */
  public void modify (Function function, boolean caseSensitive, OptionalBreakpointData optData)
    throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
    {
      PDTCoreUtils.logString(this, ".modify ()"); //$NON-NLS-1$
    }
    
    // Deferred breakpoints are changed only through modifyDeferred; this returns without sending
    // anything or raising an error.
    if (isDeferred())
    {
      return;
    }
    // Unsupported or read-only cases also return silently, with no exception.
    if (isReadOnly() || !optData.areAllOptionalDataSupported(getEngineSession()) || !getEngineSession().supportsModifyingBreakpoints())
    {
      return;
    }

    
    short attribute = getRequestAttributes();
    // Synchronous stop control bits from the optional data are added to the base request
    // attributes.
    attribute |= optData.getSyncStopControlAttribute();
    // case sensitivity attribute bit
    if (caseSensitive)
      attribute |= 0x2000;
    else
      attribute &= ~0x2000;
    
    EEveryClause every = optData.getEEveryClause();
    
    // function must not be null; its view gives the context for the condition expression.
    EStdView epdcContext = function.getEStdView(); 
    
    EStdExpression2 expr = (optData.getEStdExpression2(epdcContext, getEngineSession()));
    
    // Entry, module and part names are null because the function id identifies the target.
    EReqBreakpointEntry request = new EReqBreakpointEntry(attribute, every, null, null, null, null, expr, optData.getThreadId(), _epdcBkp.getId(), function.getId(), optData.getBreakpointAction(), getEngineSession());
    // user label property
    request.putProperty(new EPDC_Request.EProperty(6, optData.getUserLabel()));
    getDebugEngine().processRequest(request);
  }

  
  /**
   * Modifies a deferred breakpoint. 
   * Modifying breakpoints is not supported for non-deferred breakpoints.
   * @param entry function or entry symbol at which to set breakpoint 
   * @param module name of module the entry occurs in 
   * @param modulePart name of module part the entry occurs in 
   * @param caseSensitive <code>true</code> if the entry name is case sensitive
   * @param optData optional breakpoint data
   * @exception EngineRequestException if request fails
   */
  public void modifyDeferred(String entry, String module, String modulePart, boolean caseSensitive, OptionalBreakpointData optData)
    throws EngineRequestException
  {
    if (PDTCorePlugin.fModel)
    {
      PDTCoreUtils.logString(this, ".modify ()"); //$NON-NLS-1$
    }

    // Only deferred breakpoints pass; any failed check returns without sending a request.
    if (!isDeferred() || !getEngineSession().supportsDeferredBreakpoints() || isReadOnly() || !optData.areAllOptionalDataSupported(getEngineSession()) || !getEngineSession().supportsModifyingBreakpoints())
    {
      return;
    }

    
    short attribute = getRequestAttributes();
    attribute |= optData.getSyncStopControlAttribute();
    // case sensitivity attribute bit
    if (caseSensitive)
      attribute |= 0x2000;
    else
      attribute &= ~0x2000;
    
    EEveryClause every = optData.getEEveryClause();
    
    // No context, because no function has been resolved for a deferred breakpoint.
    EStdExpression2 expr = (optData.getEStdExpression2(null, getEngineSession()));
    
    // Function id 0, because the target is named by the entry, module and part strings.
    EReqBreakpointEntry request = new EReqBreakpointEntry(attribute, every, entry, module, modulePart, null, expr, optData.getThreadId(), _epdcBkp.getId(), 0, optData.getBreakpointAction(), getEngineSession());
    // user label property
    request.putProperty(new EPDC_Request.EProperty(6, optData.getUserLabel()));
    getDebugEngine().processRequest(request);
  }

  /**
   * Restores this entry breakpoint at the given process.
   * @param targetProcess is the process that is being restored.
   * @return <code>true</code> if the breakpoint could be set in the given process, otherwise <code>false</code>
   */
  @Override
  boolean restore(DebuggeeProcess targetProcess)
  {
    // default to the working set name
    return restore(targetProcess, new EPDC_Request.EProperty(3, getWorkingSetName()));
  }
  
  /**
   * Restores this deferred entry breakpoint in the specified process.
   * @param targetProcess is the process that is being restored.
   * @param property the property to associate with the breakpoint, or <code>null</code>
   * @return <code>true</code> if the breakpoint could be set in the given process, otherwise <code>false</code>
   */
  boolean restore(DebuggeeProcess targetProcess, EPDC_Request.EProperty property){
    boolean bStatus = true;
    try
    {
      
      // Always restored as a deferred entry breakpoint identified by name, whatever form the
      // original took.
      targetProcess.setDeferredEntryBreakpoint(isEnabled(), getFunctionName(), getModuleName(), getPartName(),
          isCaseSensitive(), new OptionalBreakpointData(this),
          property);
    }
    catch (EngineRequestException e)
    {
      bStatus = false;
    }
    return bStatus;    
  }  

  
  
  /**
   * Returns whether this is a 'source' entry breakpoint as opposed to other forms of entry breakpoints.
   * @return <code>true</code> if a source entry breakpoint has been specified, otherwise <code>false</code>.
   */
  public boolean isSourceEntryBreakpoint() 
  {
    // False only when both module and part are specific, that is non-null and not "*". For
    // example, module "A" with part "*" gives true.
    if (getModuleName() != null && !getModuleName().equals("*") && //$NON-NLS-1$
        getPartName() != null && !getPartName().equals("*")) //$NON-NLS-1$
      return false;
    // No specific module name or part name specified
    return true;
  }

  /**
   * Returns the function at which the given breakpoint stops.
   * @return the Function
   */
  public Function getFunction ()
  {
    // Cached after the first successful lookup; a null result is looked up again on the next call.
    if (fFunction == null){
      fFunction = getProcess().getFunction(getEntryID());
    }
      
    return fFunction;
  }
  
}
