/*
 * Models one function entry reported by the debug engine, wrapping its ERepEntryGetNext reply and
 * owning Part. Locations per view are cached in fLocations: the first lookup seeds the cache from
 * the entry's own view context, and any view not yet cached triggers an EReqEntryWhere request
 * that adds every valid view the engine returns. File names, line numbers and the function's last
 * line are all derived from these locations. Entry breakpoints are built by the static
 * createBreakpointRequest, and fBrkId, set and cleared through setBrkId and removeBrkId, decides
 * whether toggleBreakpoint sets a breakpoint or removes the existing one.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.IDebugLocationProvider;
import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugElement;
import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EEveryClause;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepEntryGetNext;
import com.ibm.debug.pdt.internal.epdc.ERepEntryWhere;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEntry;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointLocation;
import com.ibm.debug.pdt.internal.epdc.EReqEntryWhere;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;
import com.ibm.debug.pdt.internal.epdc.EStdView;

import java.util.HashMap;

public class Function extends DebugModelObject implements IDebugLocationProvider {

  /**
   * Returned by getFileName when the current location has no view file.
   */
  private static final String NOFILE = "NO_FILE";

  /**
   * -1 means no entry breakpoint is recorded for this function.
   */
  private int fBrkId = -1;
  private ERepEntryGetNext fEpdcEntry;
  private Part fPart;
  /**
   * Guards the one-time seeding of fLocations from the entry's own view context.
   */
  private boolean fLocationsInitialized = false;
  private HashMap<ViewInformation, Location> fLocations = new HashMap<ViewInformation, Location>();
  
  public Function(ERepEntryGetNext epdcEntry, Part part, DebugEngine debugEngine) 
  {
    super( debugEngine );
    if (PDTCorePlugin.fModel)
      PDTCoreUtils.logString(this, "Creating Function : Name=" + epdcEntry.getName());
    fEpdcEntry = epdcEntry;
    fPart = part;
  }

  
  protected final boolean isHidden() {
	  // A leading underscore alone decides: "_init" is hidden, "main" is not.
	  if( getName().startsWith("_") ){
		  return true;
	  }
	  return false;
  }

  public ViewFile getViewFile() {
    Location loc = getLocation();
    return loc.getViewFile();
  }

  public String getFileName() {
    ViewFile vf = getViewFile();
    if (vf != null)
      return vf.getFileName();
    else
      return NOFILE;
  }

  public ViewFile getViewFile(ViewInformation viewInfo) {
    return getLocation(viewInfo).getViewFile();
  }

  public int getId() {
    return fEpdcEntry.getEntryID();
  }

  public String getName() {
    return fEpdcEntry.getName();
  }

  public String getReturnType() {
    return fEpdcEntry.getEntryReturnType();
  }

  public Part getPart() {
    return fPart;
  }

  EStdView getEStdView() {
    return fEpdcEntry.getEStdView();
  }

  public Location getLocation() {
    // Uses the part's current view, so the result changes when the part switches views.
    ViewInformation viewInfo = fPart.getCurrentView().getViewInformation();
    return getLocation(viewInfo);
  }

  public Location getLocation(ViewInformation viewInformation) {
    if (!fLocationsInitialized) {
      // Set before the attempt so a failing Location construction is not retried; the seeding
      // happens at most once.
      fLocationsInitialized = true;
      try {
        EStdView context = fEpdcEntry.getEStdView();
        Location loc = new Location(getDebugEngine().getProcess(), context);
        fLocations.put(loc.getView().getViewInformation(), loc);
      } catch (LocationConstructionException e) {
      }
    }
    // A view missing from the cache costs an engine request; if the reply has no context for it,
    // get returns null and the next call for that view asks again.
    if (!fLocations.containsKey(viewInformation)) {
      retrieveLocations();
    }
    return fLocations.get(viewInformation);
  }

  private void retrieveLocations() {
    DebugEngine engine = getDebugEngine();
    DebuggeeProcess process = engine.getProcess();
    EReqEntryWhere request = new EReqEntryWhere(getId(), getEngineSession());
    try {
      ERepEntryWhere reply = (ERepEntryWhere) engine.processRequest(request);
      EStdView[] contexts = reply.getContexts();
      for (EStdView context : contexts) {
        // Skips null contexts and views the owning part does not accept.
        if (context != null && fPart.isViewValid(context.getViewNum())) {
          ViewInformation vi = engine.getViewInformation((short) context.getViewNum());
          try {
            Location loc = new Location(process, context);
            fLocations.put(vi, loc);
          } catch (LocationConstructionException e) {
            PDTCoreUtils.logError(e);
          }
        }
      }
    } catch (EngineRequestException e) {
      // The failure is logged and the cache keeps what it had, so the caller gets null for an
      // uncached view.
      PDTCoreUtils.logError(e);
    }
  }

  public String getLabel() {
    String returnType = getReturnType();
    String functionName = getName();
    if (functionName == null || functionName.length() == 0) {
      functionName = PICLLabels.picl_stack_frame_label_unknown;
    }
    if (returnType == null || returnType.length() == 0) {
      return functionName;
    } else {
      // For name "compute" and return type "int" the label is "compute : int"; an empty name
      // becomes the unknown-frame label.
      return functionName + " : " + returnType;
    }
  }

  public int getLineNumber() {
    return getLocation().getLineNumber();
  }
  
  public int getLastLineNumber() {
	  ViewFile vf = getViewFile();
	  // The function that follows this one in the same view file, or null if this is the last.
	  Function nextFunction= vf.getNextFunction(this);
	  if(nextFunction == null) {
		  return vf.getLastLineNumber();
	  }else {
		  return nextFunction.getLineNumber()-1;
	  }
  }

  public int getLineNumber(ViewInformation viewInfo) {
    Location loc = getLocation(viewInfo);
    return loc.getLineNumber();
  }

  public void toggleBreakpoint() throws EngineRequestException {
    // With no recorded breakpoint, sets an enabled, case-insensitive entry breakpoint with default
    // optional data.
    if (fBrkId == -1) {
      setBreakpoint(true, false, new OptionalBreakpointData());
    } else {
      // Looks the existing breakpoint up by its recorded id in the process and removes it.
      Breakpoint entryBreakpoint = getDebugEngine().getProcess().getBreakpoint(fBrkId);
      entryBreakpoint.remove();
    }
  }

  public void setBreakpoint(boolean enabled, boolean caseSensitive, OptionalBreakpointData optBpData) throws EngineRequestException {
    EReqBreakpointLocation request = createBreakpointRequest(getId(), enabled, optBpData, getDebugEngine());
    // Attaches the user label from the optional data as property 6 of the request.
    request.putProperty(new EPDC_Request.EProperty(6, optBpData.getUserLabel()));
    getDebugEngine().processRequest(request);
  }

  /**
   * Creates a breakpoint request for the specified function ID.
   * 
   * @param functionId a function ID
   * @param enabled true if the breakpoint is enabled, false if the breakpoint is disabled
   * @param optBpData the break entry optional data gleaned from the UI
   * @param debugEngine the parent debug engine
   * @return the EReqBreakpointLocation
   * @throws EngineRequestException
   */
  public static EReqBreakpointLocation createBreakpointRequest(int functionId, boolean enabled, 
		  OptionalBreakpointData optBpData, DebugEngine debugEngine) throws EngineRequestException {
	  
    EPDC_EngineSession engineSession = debugEngine.getEngineSession();
    // Engines without function-breakpoint support get EngineRequestUnsupportedException before any
    // request is built.
    if (!engineSession.supportsFunctionBreakpoints()) {
      throw new EngineRequestUnsupportedException();
    } else {
      // Enabled sets only the top bit of the 16-bit attribute (-32768 is 0x8000); the sync-stop
      // control bits are then ORed in.
      short attribute = enabled ? (short) -32768 : (short) 0;
      attribute |= optBpData.getSyncStopControlAttribute();
      EEveryClause clause = optBpData.getEEveryClause();
      EStdExpression2 conditionalExpr = null;
      // A condition is built only when a stop-if expression was given; otherwise the request
      // carries null.
      if (!PDTCoreUtils.isEmpty(optBpData.getStopIfExpression())) {
        conditionalExpr = optBpData.getEStdExpression2(EStdView.EMPTY_VIEW, engineSession);
      }
      int threadId = optBpData.getThreadId(engineSession, debugEngine);
      // The function id, not a source location, identifies where to break.
      EReqBreakpointEntry request =
        new EReqBreakpointEntry(attribute, clause, null, null, null, null, conditionalExpr, threadId, functionId, 
          optBpData.getBreakpointAction(), engineSession);
      
      return request;
    }
  }

  
  void setBrkId(int id) {
    fBrkId = id;
  }

  void removeBrkId() {
    fBrkId = -1;
  }
  

  @Override
  public int compareTo(PDTDebugElement o) {
    // Functions sort by name; any other element compares as equal.
    if (o instanceof Function)
      return getName().compareTo(((Function) o).getName());
    else
      return 0;
  }


@Override
protected void doCleanupDetails() 
{
}

}
