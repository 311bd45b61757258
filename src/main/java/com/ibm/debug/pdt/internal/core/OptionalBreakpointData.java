package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.core.breakpoints.BreakpointLabels;
import com.ibm.debug.pdt.core.breakpoints.GenericLineBreakpoint;
import com.ibm.debug.pdt.core.breakpoints.PICLBreakpoint;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EEveryClause;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;
import com.ibm.debug.pdt.internal.epdc.EStdView;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.debug.core.DebugException;
import org.eclipse.osgi.util.NLS;

/**
 * Data for "optional" breakpoint data.
 * This data includes:
 *  frequency - every, from
 *  stopping condition information - expression, thread
 *  breakpoint action
 *  performance tuning - suspend all threads
 */
public class OptionalBreakpointData {

	//Breakpoint information - instance variables set at initialization time.
	private final String fStopIfExpression;    //Conditional expression string for breakpoint
	private final String fBreakpointAction;    //Breakpoint action
	/**
	 * 0 means the breakpoint is not tied to a thread. isThreadSpecific, isThreadConditionSupported
	 * and getThreadId all rely on that meaning.
	 */
	private final int fThreadId;               //Breakpoint thread-specific information
	private final int fEveryValue;             //Every
	private final int fFromValue;              //From
	/**
	 * A value below fFromValue leaves the range open-ended. The default of 0 with from 1 means no
	 * range at all.
	 */
	private final int fToValue;                //To
	private final boolean fSuspendAllThreads;  //True if we suspend all threads at breakpoint
	/**
	 * The only field that is not final. setUserLabel can change it after construction, and equals
	 * compares it, so two instances can stop being equal once a label is set.
	 */
	private String fUserLabel;                 //Label users give to their breakpoints
	
	/**
	 * The string associated with Null for this class.  
	 */
	public static final String NULLSTRING = "!NULL!";  //$NON-NLS-1$
	//(Empty string values are stored as NULLSTRING, and converted
	// back to null by the getters)
	
	/**
	 * Constructor - very empty.
	 */
	public OptionalBreakpointData() {
		// The cast is needed because null alone would match the IMarker, Breakpoint and
		// EPDC_EngineSession constructors equally.
		this((EPDC_EngineSession)null);
	}
	
	/**
	 * Constructor.
	 * Empty strings are converted to NULLSTRING.
	 * @param watchExpression - the expression the breakpoint stops on, or null
	 * @param action - the debugger command to execute when the breakpoint is hit or null
	 * @param threadID - the thread this breakpoint stops on or 0
	 * @param everyValue - the frequency of this breakpoint (every Nth)
	 * @param fromValue - the range of this breakpoint (onwards)
	 * @param toValue - the range of this breakpoint (up to)
	 * @param suspendAll - this breakpoint should suspend all threads.
	 */
	public OptionalBreakpointData(String watchExpression, String action, 
			                      int threadID, int everyValue, int fromValue, 
			                      int toValue, boolean suspendAll) {
		
		//For the strings we have to translate based on whether or not
		// we actually have anything empty
		fStopIfExpression = (PDTCoreUtils.isEmpty(watchExpression) ? NULLSTRING : watchExpression);
		fBreakpointAction = (PDTCoreUtils.isEmpty(action) ? NULLSTRING : action);
		
		//The ints are taken as is
		fThreadId = threadID;
		fEveryValue = everyValue;
		fFromValue = fromValue;
		fToValue = toValue;
		
		//For the booleans, we just take everything as is
		fSuspendAllThreads = suspendAll;
		
		//Initialize user label - no default for this (passed separately)
		fUserLabel = NULLSTRING; //$NON-NLS-1$
		
	}
	
	/**
	 * Constructor that goes with the other one.  This one is for a breakpoint
	 * that's coming new from the user, so we just need the session to fill in
	 * the default for the "stop in all threads" flag.
	 * @param session - the engine session to get the default stop control value
	 */
	public OptionalBreakpointData(EPDC_EngineSession session) {
		//This sets the default when we don't actually
		// have a breakpoint to read.
		//If the session is null, assume that this doesn't support setting
		// all threads
		
		//Initialize user label - no default for this (passed separately)
		fUserLabel = NULLSTRING;
		
		//Initialize to our defaults
		//Breakpoint action
		fBreakpointAction = NULLSTRING; //$NON-NLS-1$
		//Conditional expression
		fStopIfExpression = NULLSTRING; //$NON-NLS-1$
		//Thread data
		fThreadId = 0;
		//Range data
	    fToValue = 0;
        // every 1, from 1, to 0 are exactly the "no frequency" values. With them
        // isFrequencyConditionSupported passes without asking the session, and isPeriodic is
        // false. The marker constructor uses the same defaults.
        fFromValue = 1;
	    fEveryValue = 1;
		// With no session, suspend-all is off, so isSuspendAllThreadsSupported never needs a
		// session for these defaults.
		fSuspendAllThreads = (session == null ? false : session.isBrkptSuspendAllThreads());
		
	}
	
	/**
	 * Constructor - read breakpoint data from a breakpoint marker.
	 * @param marker - the marker to read breakpoint data from
	 */
	public OptionalBreakpointData(IMarker marker) {
		
		//This assumes that the data on the marker is previously vetted.
		//Read the data from the marker.
		//String data
		fStopIfExpression = marker.getAttribute("condtionalExpression", NULLSTRING); //$NON-NLS-1$
		// Unlike the other constructors, marker values are not run through the empty check.
		// putAttributes always writes NULLSTRING for absent strings, so markers filled by it read
		// back the same state.
		fBreakpointAction = marker.getAttribute("breakpointAction", NULLSTRING); //$NON-NLS-1$
		//Thread data
		fThreadId = marker.getAttribute("threadNumber", 0); //$NON-NLS-1$
		//Range data
	    fEveryValue = marker.getAttribute("everyValue", 1); //$NON-NLS-1$
	    fFromValue = marker.getAttribute("fromValue", 1); //$NON-NLS-1$
	    fToValue = marker.getAttribute("toValue", 0); //$NON-NLS-1$
		//Misc
	    fSuspendAllThreads = marker.getAttribute("syncStopControl", false); //$NON-NLS-1$
	    //User label
	    fUserLabel = marker.getAttribute("userLabel", NULLSTRING); //$NON-NLS-1$
	}

	/**
	 * Constructor - copy the optional data from a model breakpoint.
	 * @param breakpoint  Breakpoint to copy optional data from.
	 */
	public OptionalBreakpointData(Breakpoint breakpoint) {
		// Null and empty input both become NULLSTRING, so equals treats them alike.
		fStopIfExpression = (PDTCoreUtils.isEmpty(breakpoint.getConditionalExpression())? NULLSTRING : breakpoint.getConditionalExpression());
		fBreakpointAction = (PDTCoreUtils.isEmpty(breakpoint.getBreakpointAction())? NULLSTRING : breakpoint.getBreakpointAction());
		fThreadId = breakpoint.getThreadID();
		fEveryValue = breakpoint.getEveryVal();
		fFromValue = breakpoint.getFromVal();
		fToValue = breakpoint.getToVal();
		fSuspendAllThreads = breakpoint.isStopSynchronous();
		fUserLabel = (PDTCoreUtils.isEmpty(breakpoint.getUserLabel())? NULLSTRING : breakpoint.getUserLabel());
	}
	
	/**
	 * Static method to allow easy checking of whether an existing marker
	 * is a conditional breakpoint.
	 * @param marker - the marker to check
	 * @return boolean 
	 */
	public static boolean isConditional(IMarker marker) {
		//Handle the trivial case
		if (marker == null) {
			return false;
		}
		//Else pick out the attribute we're looking for and
		// check if anything is there
		return !(marker.getAttribute("condtionalExpression", NULLSTRING).equals(NULLSTRING)); //$NON-NLS-1$
	}
	
	/**
	 * Return whether or not the conditional expression for this
	 * breakpoint is supported.  Sometimes there isn't an expression,
	 * and then we're fine.
	 * @param session - valid engine session
	 * @return boolean 
	 */
	public boolean isExpressionConditionSupported(EPDC_EngineSession session) {
		// The session is only dereferenced when an expression is set. The other isXxxSupported
		// methods follow the same short-circuit pattern.
		return (fStopIfExpression.equals(NULLSTRING) || session.supportsExpressionOnConditionalBkp());
	}
	
	/**
	 * Return whether or not the thread specific option of the conditional
	 * breakpoint is supported.  Sometimes there isn't an thread here,
	 * and then we're fine.
	 * @param session - valid engine session
	 * @return boolean 
	 */
	public boolean isThreadConditionSupported(EPDC_EngineSession session) {
		return (fThreadId == 0 || session.supportsThreadOnConditionalBkp());
	}	
	
	/**
	 * Return whether or not the periodic stop options of the conditional 
	 * breakpoint is supported.  Sometimes there isn't stop frequency,
	 * and then we're fine.
	 * @param session - valid engine session
	 * @return boolean 
	 */
	public boolean isFrequencyConditionSupported(EPDC_EngineSession session) {
		//Be very careful with the parentheses here)
		return (((fEveryValue == 1) && (fFromValue == 1) && (fToValue == 0)) || 
			       session.supportsFreqOnConditionalBkp()); 
	}	
	
		
	/**
	 * Return whether or not the breakpoint action
	 * is supported.  Sometimes there isn't a breakpoint action here,
	 * and then we're fine.
	 * @param session - valid engine session
	 * @return boolean 
	 */
	public boolean isActionSupported(EPDC_EngineSession session) {
		return (fBreakpointAction.equals(NULLSTRING) || session.supportsBreakpointActions());
	}	
	
    /**
	 * Return whether or not the thread group wide 
	 * stop control for this breakpoint is supported.  
	 * Sometimes there isn't a thread group wide stop control here,
	 * and then we're fine.
	 * @param session - valid engine session
	 * @return boolean 
	 */
	public boolean isSuspendAllThreadsSupported(EPDC_EngineSession session) {
		return (!fSuspendAllThreads || session.supportsBreakpointSyncAsyncStopControl());
	}	

	/**
	 * Check if the breakpoint is thread specific, which means ID non-zero.
	 * @return boolean 
	 */
	public boolean isThreadSpecific() {
		if (fThreadId != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the breakpoint is periodic
	 * @return boolean 
	 */
	public boolean isPeriodic() {
		//Use helpers to help us out here
		if ( hasHitCount() || hasRange()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Get the stop controller for this breakpoint
	 * @return boolean true if this breakpoint should suspend all threads when it stops
	 */
	public boolean isStopSynchronous() {
		return fSuspendAllThreads;
	}
	
	/**
	 * Get the "stop control" value for this breakpoint.
	 * Currently, this can only be 0 or 128 (meaning we stop all threads).
	 * @return short
	 */
	public short getSyncStopControlAttribute() {
		return (fSuspendAllThreads? (short) 128 : (short) 0);
	}
	
	/**
	 * Turn the information in this breakpoint into an EEveryClause
	 * @return EEveryClause created from this information
	 */
	public EEveryClause getEEveryClause() {
		return new EEveryClause(fEveryValue, fFromValue, fToValue);
	}
	
	/**
	 * Turn the information in this breakpoint into an EStdExpression2
	 * for a given view, or return null if there is no EStdExpression2
	 * @param view - the view to execute the expression in
	 * @param session - a valid engine session
	 * @return EStdExpression2 created from this information
	 */
	public EStdExpression2 getEStdExpression2(EStdView view, EPDC_EngineSession session) {
		if (fStopIfExpression.equals(NULLSTRING)) {
			return null;
		}
		return new EStdExpression2(view, fStopIfExpression, fThreadId, 0, session);
	}
	
	/**
	 * Get the thread ID to literally *use* for this optional breakpoint
	 * data, in the given engine session.
	 * @param process  Process containing the breakpoint.
	 * @return int
	 */
	public int getThreadId(DebuggeeProcess process) {
		return getThreadId(process.getEngineSession(), process.getDebugEngine());
	}
	
	/**
	 * Get the thread ID to literally *use* for this optional breakpoint
	 * data, in the given engine session and engine.
	 * @param session - a valid engine session
	 * @param engine - a valid debug engine
	 * @return int
	 */
	public int getThreadId(EPDC_EngineSession session, DebugEngine engine) {
		// Thread 0 normally means any thread. For engines that only accept thread-specific
		// breakpoints, 0 becomes the engine's current thread ID at the time of the call. A
		// non-zero ID is always returned unchanged.
		if ((fThreadId == 0) &&
		    // Engine doesn't support thread=0 meaning "all threads"
		    // so translate to the ID for the specific, current thread.
		    session.supportsThreadSpecificOnlyBreakpoints()) {
			return engine.getCurrentThreadID();
		}
		return fThreadId;
	}
	
	/**
	 * Utility function for when you have an OptionalBreakpointData structure
	 * and want to check everything at once.  Returns true if everything is
	 * supported.
	 * @param session - a valid engine session
	 * @return boolean
	 */
	public boolean areAllOptionalDataSupported(EPDC_EngineSession session) {
		//Call the methods we've written to determine overall validity
		//(We're ok if NO information is set)
		return (isExpressionConditionSupported(session) && 
				isThreadConditionSupported(session) &&
				isFrequencyConditionSupported(session) &&
				isActionSupported(session) &&
				isSuspendAllThreadsSupported(session)); 		
	}
	
	/**
	 * Put attributes of breakpoint data into the supplied map.  Typically, these
	 * attributes are put on some IMarker.
	 * @param map - The directory of attributes to put data in
	 */
	public void putAttributes(Map<String, Object> map) {
		//We're going to write everything here - each breakpoint associated
		// with this information needs to have settings for all of these
		map.put("condtionalExpression", fStopIfExpression); //$NON-NLS-1$
		// These keys, including "condtionalExpression" above, must match those read by the IMarker
		// constructor and isConditional, or stored breakpoints lose their settings.
		map.put("breakpointAction", fBreakpointAction); //$NON-NLS-1$
		map.put("threadNumber", fThreadId); //$NON-NLS-1$
		map.put("everyValue", fEveryValue); //$NON-NLS-1$
		map.put("fromValue", fFromValue); //$NON-NLS-1$
		map.put("toValue", fToValue); //$NON-NLS-1$
		map.put("syncStopControl", fSuspendAllThreads); //$NON-NLS-1$
		map.put("userLabel", fUserLabel); //$NON-NLS-1$
	}

	/**
	 * Helper method - what is encumbered in an hitcount?
	 * (For our purposes, "every" values greater than one)
	 * @return boolean
	 */
	private boolean hasHitCount() {
		if (fEveryValue > 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Helper method - what is encumbered if there's a range defined
	 * (For our purposes, "from" values greater than one or "to"
	 *  values actually set)
	 * @return boolean
	 */
	private boolean hasRange() {
		// From 1, to 0 gives false, meaning no range. From 1, to 5 gives true, bounded. From 3, to
		// 0 gives true, open-ended. From 1, to 1 gives false.
		if (   ((fFromValue > 1) || (fToValue > fFromValue))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Test if we have a conditional expression
	 * @return boolean
	 */
	public boolean hasConditionalExpression() {
		return !fStopIfExpression.equals(NULLSTRING);
	}
	
	/**
	 * Test if we have a breakpoint action
	 * @return boolean
	 */
	public boolean hasStopAction() {
		return !fBreakpointAction.equals(NULLSTRING);
	}
	
	/**
	 * Test if we have a user label
	 * @return boolean
	 */
	public boolean hasUserLabel() {
		return !fUserLabel.equals(NULLSTRING);
	}
	
	/**
	 * Set the user's label for this breakpoint.
	 * @param data  Breakpoint label. Can be null.
	 */
	public void setUserLabel(String data) {
		fUserLabel = PDTCoreUtils.isEmpty(data)? NULLSTRING : data;
	}
	
	/**
	 * Convert this OptionalBreakpointData into a human more readable string
	 * for displaying in the breakpoints views and thread views if breakpoint
	 * labels are enabled.
	 * 
	 * @param coreBreakpoint  Breakpoint to show details of. 
	 * @return String
	 */
	public static String getDetailsForLabel(org.eclipse.debug.core.model.Breakpoint coreBreakpoint) {
		OptionalBreakpointData optData = null;
		Breakpoint pdtBreakpoint = null;
		
		if (coreBreakpoint instanceof PICLBreakpoint) {
			// Imported breakpoints are read from their marker. pdtBreakpoint stays null, so
			// neither the deferred tag nor a thread name is shown for them.
			if (((PICLBreakpoint)coreBreakpoint).isImported()){
				optData = new OptionalBreakpointData(coreBreakpoint.getMarker());
			} else {
				pdtBreakpoint = ((PICLBreakpoint)coreBreakpoint).getModelBreakpoint();
				optData = new OptionalBreakpointData(pdtBreakpoint);
			}
		} else if (coreBreakpoint instanceof GenericLineBreakpoint) {
			optData = new OptionalBreakpointData(coreBreakpoint.getMarker());
		}
		// Any other breakpoint type gets an empty detail string, not null.
		if (optData == null) return ""; //$NON-NLS-1$
		
		StringBuilder detailer = new StringBuilder();
		if ((pdtBreakpoint != null) && 
		    pdtBreakpoint.isDeferred()) {
			detailer.append(NLS.bind(" [{0}]", BreakpointLabels.breakpoint_modifier_deferred)); //$NON-NLS-1$
		}
		//Show the thread name when a thread target is available
		if (optData.isThreadSpecific()) {
			boolean haveOutputThreadSpecific = false;
			// The thread name comes from the model breakpoint, so only non-imported PICL
			// breakpoints can show it.
			if (pdtBreakpoint != null) {
				DebuggeeThread threadTarget = pdtBreakpoint.getThread();
				// If this is not deferred and can GET a thread target,
				// output it.
				if (!pdtBreakpoint.isDeferred() && (threadTarget != null)) {
					detailer.append(NLS.bind(" [{0}: ", BreakpointLabels.breakpoint_modifier_thread)); //$NON-NLS-1$
					try {
						detailer.append(threadTarget.getName());
					} catch (DebugException e) {
						// If the name cannot be obtained, the thread's ID is shown in its place so
						// the bracket is still closed with content.
						detailer.append(threadTarget.getId());
					}
					detailer.append("]"); //$NON-NLS-1$
					haveOutputThreadSpecific = true;
				}
			}
			// Thread-specific breakpoints without a resolvable live thread still get the plain
			// thread tag, without a name.
			if (!haveOutputThreadSpecific) {
				detailer.append(NLS.bind(" [{0}]", BreakpointLabels.breakpoint_modifier_thread)); //$NON-NLS-1$
			}
		}
		//Display frequency
		if (optData.isPeriodic()) {
			detailer.append(NLS.bind(" [{0}: ", BreakpointLabels.breakpoint_modifier_frequency)); //$NON-NLS-1$
			//Hit counts (Every Nth)
			if (optData.hasHitCount()) {
				// The every value directly follows the label. When only a range is set, the
				// frequency tag holds just the range part.
				detailer.append(optData.fEveryValue);
			}
			//Display range (From M, or bounded to Z)
			if (optData.hasRange()) {
				detailer.append(NLS.bind(" {0}[", BreakpointLabels.breakpoint_modifier_frequency_range)); //$NON-NLS-1$
				detailer.append(optData.fFromValue);
				// This matches hasRange. From 3, to 0 prints "3+". From 2, to 5 prints "2, 5".
				// From 3, to 3 prints "3, 3".
				if (optData.fToValue < optData.fFromValue) {
					//Unbounded
					detailer.append("+"); //$NON-NLS-1$
				} else {
					detailer.append(", "); //$NON-NLS-1$
					detailer.append(optData.fToValue);
				}
				detailer.append("]"); //$NON-NLS-1$
			}
			detailer.append("]"); //$NON-NLS-1$
		}
		//Display conditional expression
		if (optData.hasConditionalExpression()) {
			detailer.append(NLS.bind(" [{0}: ", BreakpointLabels.breakpoint_modifier_conditional)); //$NON-NLS-1$
			detailer.append(optData.fStopIfExpression);
			detailer.append("]"); //$NON-NLS-1$
		}
		if (optData.hasStopAction()) {
			// Only the presence of an action is shown, not its text, unlike the conditional
			// expression above.
			detailer.append(NLS.bind(" [{0}]", BreakpointLabels.breakpoint_modifier_action)); //$NON-NLS-1$
		}
		//We'll just indicate the fact that the breakpoint is
		// synchronous if that's true here
		if (optData.isStopSynchronous()) {
			detailer.append(NLS.bind(" [{0}]", BreakpointLabels.breakpoint_modifier_synchronous)); //$NON-NLS-1$
		}
		if (optData.hasUserLabel()) {
			// The user label is appended as given, not localized or escaped.
			detailer.append(" [").append(optData.fUserLabel).append("]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
			
		return detailer.toString();
	}
	
	/**
	 * Equals - since we set all of the data at construction time,
	 * we can just compare the data here and be fine.
	 * @param obj
	 * @return boolean
	 */
	@Override
	public boolean equals(Object obj) {
		//This has to be a OptionalBreakpointData
		if (!(obj instanceof OptionalBreakpointData)) {
			return false;
		}
		//See if the individual bits are the same
		OptionalBreakpointData target = (OptionalBreakpointData)obj;
		// The strings are compared in their stored form, where absent values are NULLSTRING, so
		// none of them is ever null here.
		if (//Check boolean
			(fSuspendAllThreads == target.fSuspendAllThreads) &&
			//Check ints
			(fEveryValue == target.fEveryValue) &&
			(fFromValue == target.fFromValue) &&
			(fToValue == target.fToValue) &&
			(fThreadId == target.fThreadId) && 
			//Check strings
			(fBreakpointAction.equals(target.fBreakpointAction)) && 
			(fStopIfExpression.equals(target.fStopIfExpression)) &&
			(fUserLabel.equals(target.fUserLabel))) {
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * @return the fStopIfExpression
	 */
	public String getStopIfExpression() {
		// A stored value equal to NULLSTRING is reported as null, so an expression that is
		// literally "!NULL!" cannot be told apart from no expression. The same applies to
		// getUserLabel and getBreakpointAction.
		return fStopIfExpression.equals(NULLSTRING) ? null : fStopIfExpression;
	}

	/**
	 * @return the fUserLabel
	 */
	public String getUserLabel() {
		return fUserLabel.equals(NULLSTRING) ? null : fUserLabel;
	}

	/**
	 * @return the fBreakpointAction
	 */
	public String getBreakpointAction() {
		return fBreakpointAction.equals(NULLSTRING) ? null : fBreakpointAction;
	}

	/**
	 * @return the fEveryValue
	 */
	public int getEveryValue() {
		return fEveryValue;
	}

	/**
	 * @return the fFromValue
	 */
	public int getFromValue() {
		return fFromValue;
	}

	/**
	 * @return the fToValue
	 */
	public int getToValue() {
		return fToValue;
	}

	/**
	 * @return the fThreadId
	 */
	public int getThreadId() {
		// This returns the raw stored ID. Use getThreadId(session, engine) for the ID to send to
		// an engine.
		return fThreadId;
	}
}
