package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ERepGetViews;

public class ViewInformation extends DebugModelObject {

	/**
	 * Every getter reads through to this reply object, so the values reflect whatever it currently
	 * holds.
	 */
	private ERepGetViews _epdcViewInformation;
	/**
	 * This is the view number returned by getViewNum(), not a position in any list shown here.
	 */
	private short _index;
	
	ViewInformation(ERepGetViews epdcViewInformation, short viewIndex, DebugEngine debugEngine) {
		super(debugEngine);
		_epdcViewInformation = epdcViewInformation;
		_index = viewIndex;
	}

	/**
	 * Get the name of the view.
	 * @return The name of the view.
	 */
	public String getName() {
		return _epdcViewInformation.getName();
	}
	
	/**
	 * Get if this view has a prefix area.
	 * @return If this view has a prefix area.
	 */
	public boolean hasPrefixArea() {
		return _epdcViewInformation.hasPrefixArea();
	}

	/**
	 * Get what kind of view this is.
	 * @return What kind of view this is.
	 */
	public short getKind() {
		return _epdcViewInformation.getKind();
	}
	
	/**
	 * Determines if the view is a source view.
	 * @return Returns true if the view is a source view.
	 */
	public boolean isSourceView() {
		// Kind codes follow these methods: 2 is source, 3 mixed, 4 disassembly and 5 listing. Any
		// other code matches none of the four checks.
		if (_epdcViewInformation.getKind() == 2) {
			return true;
		}
		return false;
	}
	
	/**
	 * Determines if the view is a disassembly view.
	 * @return Returns true if the view is a disassembly view.
	 */
	public boolean isDisassemblyView() {
		if (_epdcViewInformation.getKind() == 4) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Determines if the view is a mixed view.
	 * @return Returns true if the view is a mixed view.
	 */
	public boolean isMixedView() {
		if (_epdcViewInformation.getKind() == 3) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Determines if the view is a listing view.
	 * @return Returns true if the view is a listing view.
	 */
	public boolean isListingView() {
		if (_epdcViewInformation.getKind() == 5) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Determines if the view is monitor capable.
	 * @return Returns true if the view is monitor capable.
	 */
	public boolean isMonitorCapable() {
		return _epdcViewInformation.isMonitorCapable();
	}
	
	/**
	 * Determines if the view is line breakpoint capable.
	 * @return Returns true if the view is line breakpoint capable.
	 */
	public boolean isLineBreakpointCapable() {
		return _epdcViewInformation.isLineBreakpointCapable();
	}
	
	/**
	 * Returns the view number.
	 * @return The view number.
	 */
	short getViewNum() {
		return _index;
	}

	@Override
	protected void doCleanupDetails() {
	}
}
