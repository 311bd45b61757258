package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointClear;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointDisable;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointEnable;

import java.io.Serializable;
import java.util.Map;

import org.eclipse.core.resources.IMarker;

/**
 * Transient fields are not restored by deserialization. _saveInProfile then comes back false, not
 * true, and the process, markers and properties come back null.
 */
public abstract class Breakpoint extends DebugModelObject implements Serializable { 
	private transient DebuggeeProcess _owningProcess;
	
	private transient boolean _saveInProfile = true;
	
	// if not null, this represents the marker in the resource associated with the breakpoint
    private transient IMarker fResourceMarker = null;
    private transient IMarker fWorkspaceMarker = null;
    
	private transient Map <Integer, Object> fProperties = null;

	protected ECPBreakpoint _epdcBkp;
	protected String _workingSetName;
	protected String _userLabel;
	
    private static final long serialVersionUID = 20050124;
	
    // no-arg constructor required for serialization. This should never be intentionally instantiated.
    Breakpoint() {
    	// Empty constructor
    }
    
	/**
	 * owningProcess must not be null, because its engine is read before any field is set.
	 */
	Breakpoint(DebuggeeProcess owningProcess, ECPBreakpoint chgPkt, Map <Integer, Object> properties) {
		super(owningProcess.getDebugEngine());
		
		_owningProcess = owningProcess;
		
		updateFields(chgPkt, properties);
	}

	/**
	 * Fields are updated before the changed event is queued, so listeners read the new packet.
	 */
	void change(ECPBreakpoint chgPkt, Map <Integer, Object> properties) {
		updateFields(chgPkt, properties);
		addEvent(new BreakpointChangedEvent(this, this));
	}
	
	/** Update the known attributes in the local data fields based on the values from the input event */
	void updateFields(ECPBreakpoint chgPkt, Map <Integer, Object> properties) {
		// Properties are merged first so that keys 1 and 6 below see the new values. The first map
		// is kept by reference, not copied, so later merges write into that caller's map.
		updateProperties(properties);
		_epdcBkp = chgPkt;
		
		// property 1 holds the resource marker, property 6 the user label
		if (getProperty(1) != null) {
			fResourceMarker = (IMarker) getProperty(1);
		}
		if (getProperty(6) != null) {
			_userLabel = (String) getProperty(6);
		}
		// This only turns saving off. Once the packet says do-not-restore, later updates never
		// turn it back on.
		if (isSaveInProfile() && _epdcBkp.isDoNotRestore()) {
			setSaveInProfile(false);
		}
	}
	
	/** Add the properties to any existing properties */
	private void updateProperties(Map <Integer, Object> properties) {
		if (fProperties == null) {
			fProperties = properties;
		} else {
			fProperties.putAll(properties);
		}
	}
	
	public void addEventListener(IBreakpointEventListener eventListener) {
		addListener(eventListener);
	}
	
	public int getId() {
		return _epdcBkp.getId();
	}
	
	public Object getProperty(int key) {
		if (fProperties != null) {
			return fProperties.get(key);
		}
		
		return null;
	}
	
	public DebuggeeProcess getProcess() {
		return _owningProcess;
	}
	
	public void remove() throws EngineRequestException {
		remove(null);
	}
	
	public void remove(IMarker marker) throws EngineRequestException {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, "[" + getId() + "].remove()");
		}
		
		EReqBreakpointClear request = new EReqBreakpointClear(getId(), getEngineSession());
		// The marker may be null when called through remove().
		request.putProperty(new EPDC_Request.EProperty(1, marker));
		
		getDebugEngine().processRequest(request);
	}
	
	/** Fires the deleted event for this breakpoint before it goes away */
	void prepareToDie() {
		if (PDTCorePlugin.fModel) {
			PDTCoreUtils.logString(this, "[" + getId() + "].prepareToDie()");
		}
		addEvent(new BreakpointDeletedEvent(this, this));
	}
	
	public void setEnable(boolean enable) throws EngineRequestException {
		// Nothing is sent if the state already matches or the engine lacks enable/disable support.
		// isEnabled() reads the packet, so it changes only when a new packet arrives through
		// updateFields.
		if (enable != isEnabled()) {
			// Check to see if the Engine supports enabling/disabling breakpoints
			if (getEngineSession().supportsEnableDisableBreakpoints()) {
				if (enable) {
					getDebugEngine().processRequest(new EReqBreakpointEnable(getId(), getEngineSession()));
				} else {
					getDebugEngine().processRequest(new EReqBreakpointDisable(getId(), getEngineSession()));
				}
			}
		}
	}
	
	public boolean isEnabled() {
		return _epdcBkp.isEnabled();
	}
	
	public boolean isDeferred() {
		return _epdcBkp.isDeferred();
	}
	
	public boolean isCaseSensitive() {
		return _epdcBkp.isCaseSensitive();
	}
	
	public boolean isStopSynchronous() {
		return _epdcBkp.isStopSynchronous();
	}
	
	public boolean isAutoSetEntry() {
		return _epdcBkp.isAutoSetEntry();
	}
	
	public boolean isReadOnly() {
		// An engine that cannot modify breakpoints always gets false here, whatever the packet
		// says.
		if (getEngineSession().supportsModifyingBreakpoints()) {
			return _epdcBkp.isReadOnly();
		} else {
			// Always say the breakpoint is not read-only if modifying is not supported
			return false;
		}
	}

	public int getEveryVal() {
		return _epdcBkp.getClause().getEveryVal();
	}
	
	public String getAddress() {
		return _epdcBkp.getAddress();
	}
	
	public int getToVal() {
		return _epdcBkp.getClause().getToVal();
	}
	
	public int getFromVal() {
		return _epdcBkp.getClause().getFromVal();
	}
	
	public DebuggeeThread getThread() {
		return _owningProcess.getThread(_epdcBkp.getDU());
	}
	
	public int getThreadID() {
		return _epdcBkp.getDU();
	}
	
	public String getConditionalExpression() {
		return _epdcBkp.getExprString();
	}
	
	public String getBreakpointAction() {
		return _epdcBkp.getBreakpointAction();
	}
	
	public String getWorkingSetName() {
		return _workingSetName;
	}
	
	public void setWorkingSetName(String name) {
		_workingSetName = name;
	}
	
	/**
	 * this is called to perform breakpoint type specific operations in restoring from a save.
	 * By default does nothing.  Derived breakpoint classes can specialize to construct the
	 * restore breakpoint
	 * @param targetProcess the process the breakpoint is restored into
	 * @return whether the breakpoint was restored
	 */
	boolean restore(DebuggeeProcess targetProcess) {
		// default implementation that does nothing
		return false;
	}
	
	public boolean isSaveInProfile() {
		return _saveInProfile;
	}
	
	public void setSaveInProfile(boolean saveInProfile) {
		_saveInProfile = saveInProfile;
	}
	
	/**
	 * gets the input breakpoint ready for saving into a profile.  The enable parameter
	 * indicates if on restore the breakpoint is enabled or disabled.  After this call
	 * is made, the ECPBreakpoint's enable setting will match the input enable parameter
	 * @param enable
	 */
	public void prepareToSave(boolean enable) {
		// This changes the packet itself, so isEnabled() and getRequestAttributes() reflect the
		// override afterwards.
		_epdcBkp.overrideEnabled(enable);
	}
	
	/** Return the persistent resource marker from the resource, if found */
	public IMarker getResourceMarker() {
		return fResourceMarker;
	}
	
	public void setWorkspaceMarker(IMarker marker) {
		fWorkspaceMarker = marker;
	}
	
	public IMarker getWorkspaceMarker() {
		return fWorkspaceMarker;
	}
	
	/** The marker could be either a resource marker or a workspace marker */
	public IMarker getMarker() {
		// The resource marker wins when both are set.
		if (fResourceMarker != null) {
			return fResourceMarker;
		} else {
			return fWorkspaceMarker;
		}
	}
	
	// attribute bits: enabled, deferred, case sensitive
	protected short getRequestAttributes(){
		// Enabled is the top bit, so any enabled value is negative. For example, enabled, deferred
		// and case sensitive give -32768 | 16384 | 8192 = 0xE000, which is -8192 as a short.
		short attributes = isEnabled() ? (short) -32768 : (short) 0;
		// The compound |= narrows the int back to short without an explicit cast.
		attributes |= isDeferred() ? 16384 : 0;
		attributes |= isCaseSensitive() ? 8192 : 0;
		return attributes;
	}
	
	public void setUserLabel(String userLabel) {
		_userLabel = userLabel;
	}
	
	public String getUserLabel() {
		return _userLabel;
	}
	
}
