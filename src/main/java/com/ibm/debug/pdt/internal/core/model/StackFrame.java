/*
 * Wraps one engine stack entry as an Eclipse debug stack frame, and passes step, resume, suspend,
 * terminate, disconnect and step-filter calls to the owning thread. The top frame reports the
 * thread's location. Other frames lazily build one Location per view from the entry's view info,
 * asking the engine for a view when needed and switching it to the part's current view. change()
 * swaps in a new entry and clears those cached locations so the next request rebuilds them. Labels
 * come from the entry columns the engine selects by default, and the memory address from the
 * "Stack Frame" column.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.core.IAddressable;
import com.ibm.debug.pdt.internal.core.IDebugLocationProvider;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ERepGetNextStackEntry;
import com.ibm.debug.pdt.internal.epdc.ERepStackBuildView;
import com.ibm.debug.pdt.internal.epdc.EReqStackBuildView;
import com.ibm.debug.pdt.internal.epdc.EStdView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDisconnect;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IStepFilters;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.osgi.util.NLS;

/**
 * Debug Model corresponding to PICL Stack Frame
 */
public class StackFrame extends DebugModelObject implements IStackFrame, IDisconnect, IStepFilters, IAddressable,
        IDebugLocationProvider
{
   private static final IVariable[] EMPTYVARIABLES = new IVariable[0];
   private static final IRegisterGroup[] EMPTYREGISTERGROUPS = new IRegisterGroup[0];

   private Stack _stack;

   private DebuggeeThread _thread;

   private ERepGetNextStackEntry _epdcStackEntry;

   /**
    * Null until getStackFrameLocation first runs and again after change(); sized to the entry's
    * view info length, so every view number stored here must be below that length.
    */
   private Location[] _currentLocations; // each Location in this array can be indexed by the related view's id.

   /**
    * Part of the first non-null view in the entry, or of the engine-supplied view; its current
    * view picks which slot of _currentLocations is returned.
    */
   private Part fCurrentPart;
   /**
    * Last location returned by getLocation; hasDifferentViewFileThanThread compares against it,
    * and change() leaves it in place until the next getLocation.
    */
   private Location fCurrentLocation;

   private boolean fSupportsVariables;

   protected StackFrame(DebuggeeThread thread, Stack owningStack, ERepGetNextStackEntry epdcStackEntry,
           DebugEngine debugEngine)
   {
      super(debugEngine);
      _stack = owningStack;
      _epdcStackEntry = epdcStackEntry;
      _thread = thread;
      // Read once here; hasVariables returns this value for the frame's whole life.
      fSupportsVariables = debugEngine.getEngineSession().supportsLocalVariables();
      if (PDTCorePlugin.fModel)
      {
         PDTCoreUtils.logString(this, "Creating StackFrame ID:" + this.getId());
      }
   }

   void change(ERepGetNextStackEntry epdcStackEntry) // package access to change the contents of the same stack frame
                                                     // object
   {
      if (PDTCorePlugin.fModel)
      {
         PDTCoreUtils.logString(this, ".change()");
      }

      // Clearing the locations and the part makes getStackFrameLocation rebuild both from the new
      // entry's views.
      _epdcStackEntry = epdcStackEntry;
      // cached locations are recalculated on the next request
      _currentLocations = null;
      fCurrentPart = null;
   }

   /**
    * True for the same entry object; otherwise both view arrays must have equal length and agree
    * from index 1 on. For example, ours [a, v1, null] against new [b, v1', v2] fails at index 2
    * because our view is null and the new one is not.
    */
   boolean canRepresent(ERepGetNextStackEntry stackEntry)
   {
      if (_epdcStackEntry == null || stackEntry == null)
      {
         return false;
      }

      if (_epdcStackEntry == stackEntry)
      {
         return true;
      }

      EStdView[] ourViews = _epdcStackEntry.getViewInfo();
      EStdView[] newViews = stackEntry.getViewInfo();

      if (ourViews == null || newViews == null || ourViews.length != newViews.length)
      {
         return false;
      }

      // Starts at 1, so the views at index 0 are never compared.
      for (int i = 1; i < ourViews.length; i++)
      {
         // A mismatch only counts when the new entry actually has a view at this index; a null new
         // view is accepted.
         if ((ourViews[i] == null || !ourViews[i].isEquivalentView(newViews[i])) && newViews[i] != null)
         {
            return false;
         }
      }

      return true;
   }

   public String[] getColumns()
   {
      return _epdcStackEntry.getColumns();
   }

   public String getRemStkSize()
   {
      return _epdcStackEntry.getRemStkSize();
   }

   public int getNumOfParms()
   {
      return _epdcStackEntry.getNumOfParms();
   }

   private Location getStackFrameLocation()
   {

      if (PDTCorePlugin.fModel)
      {
         PDTCoreUtils.logString(this, " getCurrentLocation()");
      }

      if (_currentLocations == null)
      {
         EStdView[] sfViews = _epdcStackEntry.getViewInfo();
         _currentLocations = new Location[sfViews.length];
         for (EStdView sfView : sfViews)
         {
            if (sfView != null)
            {
               Location loc = this.updateCurrentLocation(sfView);
               // The first non-null view's part wins; later views only fill their array slots.
               if (fCurrentPart == null)
               {
                  fCurrentPart = loc.getPart();
               }
            }
         }
         // if our view is not included in stack information ask engine for view
         if (fCurrentPart == null)
         {
            // build a location based on the view we get from the engine, where later the
            // ID's will match ours.
            EStdView sfView = getViewFromEngine();
            if (sfView != null)
            {
               Location loc = this.updateCurrentLocation(sfView);
               fCurrentPart = loc.getPart();
            }
         }

      }
      // Reached when neither the entry nor the engine yielded a view.
      if (fCurrentPart == null)
      {
         return null;
      }
      // The current view of the associated part
      View view = fCurrentPart.getCurrentView();
      // the Location associated to the requested view (contains array)
      Location requestedLoc = _currentLocations[view.getId()];
      // A missing or incomplete location for the current view is refreshed from the engine.
      if (requestedLoc == null || !requestedLoc.isComplete())
      {
         // ask engine for update view location
         EStdView updatedViewLoc = getViewFromEngine();
         if (updatedViewLoc == null)
         {
            return null;
         }
         // update view location array
         Location loc = this.updateCurrentLocation(updatedViewLoc);
         // are we calling the same view we don't really need the different Location
         if (updatedViewLoc.getViewNum() == view.getId())
         {
            return loc;
         }
         // we did not get the requested view so ask engine to switch to the view of the current viewfile
         try
         {
            // On an exception requestedLoc keeps its earlier value, which the checks below then
            // handle.
            requestedLoc = getDebugEngine().switchView(loc, view.getViewInformation());
         }
         catch (EngineRequestException e)
         {
            PDTCoreUtils.logError(e);
         }
         // Switch view may fail and return a null location
         if (requestedLoc == null || requestedLoc.getView() == null)
         {
            return null;
         }
         // Add this new location to the array of location for the given Stack Frame
         _currentLocations[requestedLoc.getView().getId()] = requestedLoc;
      }
      // return the location
      return requestedLoc;
   }

   /**
    * Sends the thread id and this entry to the engine; any engine error yields null, so callers
    * must null-check.
    */
   private EStdView getViewFromEngine()
   {
      EReqStackBuildView request = new EReqStackBuildView(_thread.getId(), _epdcStackEntry, getEngineSession());
      ERepStackBuildView reply = null;
      try
      {
         reply = (ERepStackBuildView) getDebugEngine().processRequest(request);
      }
      catch (EngineRequestErrorException ere)
      {
         // Return code 325 yields null without logging an error.
         if (ere.getReturnCode() != 325)
            PDTCoreUtils.logError(ere);
         return null;
      }
      catch (EngineRequestException e)
      {
         PDTCoreUtils.logError(e);
         return null;
      }
      return reply.getView();
   }

   /**
    * A failed construction still yields the exception's error location, so callers can call
    * getPart() without a null check; an existing entry for the same view number is overwritten.
    */
   private Location updateCurrentLocation(EStdView newView)
   {
      Location loc = null;
      try
      {
         loc = new Location(getDebugEngine().getProcess(), newView);
      }
      catch (LocationConstructionException e)
      {
         loc = e.getErrorLocation();
      }
      _currentLocations[newView.getViewNum()] = loc;
      return loc;
   }

   public int getId()
   {
      return _epdcStackEntry.getId();
   }

   public int getIndex()
   {
      return _epdcStackEntry.getIndex();
   }

   /**
    * Compares ids with the stack's top frame; a NullPointerException, such as when there is no top
    * frame yet, counts as not top.
    */
   public boolean isTopStackFrame()
   {
      try
      {
         if (getId() == _stack.getTopStackFrame().getId())
            return true;
         else
            return false;
      }
      catch (NullPointerException e)
      {
         return false;
      }
   }

   public ERepGetNextStackEntry getEpdcStackEntry()
   {
      return _epdcStackEntry;
   }

   @Override
   protected void doCleanupDetails()
   {
   }

   // ---- IStackFrame ----

   public int getCharEnd() throws DebugException
   {
      // -1 marks the character range as unknown, so the line number is used instead.
      return -1;
   }

   public int getCharStart() throws DebugException
   {
      return -1;
   }

   /**
    * -1 once cleaned up, 0 when no location can be resolved.
    */
   public int getLineNumber() throws DebugException
   {
      if (haveDoneCleanup())
      {
         return -1;
      }

      int lineNumber = 0;

      Location stackLocation = getLocation();
      if (stackLocation != null)
         lineNumber = stackLocation.getLineNumber();

      return lineNumber;
   }

   /**
    * Both branches record the result in fCurrentLocation before returning it.
    */
   public Location getLocation()
   {
      // If the Debugee terminated, return null Location
      if (getDebugTarget().isTerminated())
      {
         return null;
      }

      // If this is the top stack frame then use the location from the Thread
      if (isTopStackFrame())
      {
         // Use the location from DebuggeeThread
         fCurrentLocation = _thread.getLocation();
         return fCurrentLocation;
      }

      // If this is a frame, obtain location from the currently active view

      fCurrentLocation = getStackFrameLocation();

      return fCurrentLocation;
   }

   @Override
   public ViewFile getViewFile()
   {
      Location loc = getLocation();

      if (loc == null)
         return null;

      return loc.getViewFile();
   }

   public String getName() throws DebugException
   {
      return getLabel();
   }

   /**
    * Default column ids are 1-based: with defaultCols {1, 3} and columns {"main", "x", "12"} the
    * label is "main : 12".
    */
   @Override
   public String getLabel()
   {
      String[] columns;
      StringBuffer label;
      int[] defaultCols;

      // The unknown label is used when there is no engine, no default columns, or no column text.
      if (getDebugEngine() == null)
         return PICLLabels.picl_stack_frame_label_unknown;

      label = new StringBuffer();

      columns = getColumns();

      defaultCols = getDebugEngine().getDefaultColumnIds();
      if (defaultCols == null)
      {
         label.append(PICLLabels.picl_stack_frame_label_unknown);
      }
      else if (columns != null && defaultCols.length > 0)
      {
         for (int i = 0; i < defaultCols.length; i++)
         {
            label.append(columns[(defaultCols[i] - 1)]);
            if (i < defaultCols.length - 1)
            {
               label.append(" : ");
            }
         }
      }
      else
      {
         label.append(PICLLabels.picl_stack_frame_label_unknown);
      }

      return label.toString();
   }

   /**
    * Registers belong to the thread; a terminated thread or no thread gives an empty array.
    */
   public IRegisterGroup[] getRegisterGroups() throws DebugException
   {
      if (_thread != null && !isTerminated())
      {
         return _thread.getRegisterGroups();
      }
      return EMPTYREGISTERGROUPS;
   }

   public IThread getThread()
   {
      return _thread;
   }

   /**
    * Locals are fetched only when cleanup has not run, the thread is suspended and not terminated,
    * the session supports variables, and this frame is the plugin's current selection; every other
    * case returns the shared empty array.
    */
   public IVariable[] getVariables() throws DebugException
   {
      if (haveDoneCleanup())
      {
         return EMPTYVARIABLES;
      }
      if (!isSuspended())
      {
         return EMPTYVARIABLES;
      }
      if (!hasVariables())
      {
         return EMPTYVARIABLES;
      }

      if (!isTerminated())
      {
         if (PDTCorePlugin.getInstance().getCurrentSelection() == this)
         {
            try
            {
               return _thread.getLocals(this);
            }
            catch (EngineRequestException e)
            {
               // Engine failures are wrapped as a DebugException with code 5012 so Eclipse callers
               // see the standard exception type.
               throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, e.getMessage(), e));
            }
         }
      }

      return EMPTYVARIABLES;
   }

   public boolean hasRegisterGroups() throws DebugException
   {
      if (getDebugTarget() instanceof PDTDebugTarget)
      {
         return ((PDTDebugTarget) getDebugTarget()).supportsRegisters();
      }
      return false;
   }

   public boolean hasVariables() throws DebugException
   {
      return fSupportsVariables;
   }

   /**
    * Compares view file identity; false when getLocation has not yet recorded a location or when
    * anything throws.
    */
   public boolean hasDifferentViewFileThanThread()
   {
      try
      {
         if (fCurrentLocation == null)
            return false;

         Location loc = _thread.getLocation();
         ViewFile threadFile = (loc == null) ? null : loc.getViewFile();
         if (fCurrentLocation.getViewFile() == threadFile)
            return false;
         else
            return true;
      }
      catch (Exception e)
      {
         PDTCoreUtils.logError(e);
         return false;
      }
   }

   /**
    * Only the first non-null view decides: part id 0 means not debuggable, and an entry with no
    * views counts as debuggable.
    */
   public boolean isDebuggable()
   {
      EStdView[] eviews = _epdcStackEntry.getViewInfo();
      for (EStdView eview : eviews)
      {
         if (eview != null)
         {
            if (eview.getPartID() == 0)
               return false;
            else
               // return true at first good eview.
               return true;
         }
      }

      return true;
   }

   public boolean canStepInto()
   {
      return _thread.canStepInto();
   }

   public boolean canStepOver()
   {
      return _thread.canStepOver();
   }

   public boolean canStepReturn()
   {
      return _thread.canStepReturn();
   }

   public boolean isStepping()
   {
      return _thread.isStepping();
   }

   public void stepInto() throws DebugException
   {
      _thread.stepInto();
   }

   public void stepOver() throws DebugException
   {
      _thread.stepOver();
   }

   public void stepReturn() throws DebugException
   {
      _thread.stepReturn();
   }

   public boolean canResume()
   {
      return _thread.canResume();
   }

   public boolean canSuspend()
   {
      return _thread.canSuspend();
   }

   public boolean isSuspended()
   {
      return _thread.isSuspended();
   }

   public void resume() throws DebugException
   {
      _thread.resume();
   }

   public void suspend() throws DebugException
   {
      _thread.suspend();
   }

   public boolean canTerminate()
   {
      return _thread.canTerminate();
   }

   public boolean isTerminated()
   {
      return _thread.isTerminated();
   }

   public void terminate() throws DebugException
   {
      _thread.terminate();
   }

   public Object getEditableValue()
   {
      return null;
   }

   public boolean canDisconnect()
   {
      return _thread.canDisconnect();
   }

   public void disconnect() throws DebugException
   {
      _thread.disconnect();
   }

   public boolean isDisconnected()
   {
      return _thread.isDisconnected();
   }

   @Override
   public boolean isStepFiltersEnabled()
   {
      return _thread.isStepFiltersEnabled();
   }

   public void setStepFiltersEnabled(boolean enabled)
   {
      _thread.setStepFiltersEnabled(enabled);
   }

   public boolean supportsStepFilters()
   {
      return _thread.supportsStepFilters();
   }

   /**
    * Address text from the frame's address column, set by getMemoryStartAddress and reused by
    * getMemoryAddressLabel.
    */
   private String fCachedAddress = null;

   @Override
   public long getMemoryStartAddress()
   {
      // Cleared first so a missing or unparsable address does not leave an earlier frame state
      // cached.
      fCachedAddress = null;
      int addrCol = findAddressColumnNumber();

      // Returns -1 when the session has no "Stack Frame" column.
      if (addrCol < 0)
         return addrCol;
      else
         fCachedAddress = getColumns()[addrCol];

      try
      {
         return PDTCoreUtils.getAddress(fCachedAddress);
      }
      catch (NumberFormatException e)
      {
         fCachedAddress = null;
         // -3 distinguishes unparsable address text from a missing column (-1).
         return -3;
      }

   }

   /**
    * Column 6 is tried before a scan by name; the index is used against getColumns(), so the
    * engine's column details and the entry's columns must share one order.
    */
   private int findAddressColumnNumber()
   {
      // 'Stack Frame' column heading contains address of frame

      // try default address column first
      StackColumnDetails[] coldets = getDebugEngine().getStackDetails();
      if (coldets.length > 6 && "Stack Frame".equalsIgnoreCase(coldets[6].getColumnName()))
         return 6;

      // default column not found, try to find the 'Stack Frame' column by name
      for (int i = 0; i < coldets.length; ++i)
      {
         if ("Stack Frame".equalsIgnoreCase(coldets[i].getColumnName()))
            return i;
      }

      return -1; // address column not found in this engine session
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ibm.debug.pdt.core.IAddressable#getMemoryAddressLabel()
    */
   @Override
   public String getMemoryAddressLabel()
   {
      // Reuses the address cached by getMemoryStartAddress, finding the column again only when
      // nothing is cached.
      if (PDTCoreUtils.isEmpty(this.fCachedAddress))
      {
         int addrCol = findAddressColumnNumber();
         if (addrCol < 0)
            return null;
         else
            fCachedAddress = getColumns()[addrCol];
      }
      // Produces text such as "(main : 12 @ <address>)"; the address part is null when no column
      // was found.
      return NLS.bind("({0} @ {1})", getLabel(), fCachedAddress);

   }

}
