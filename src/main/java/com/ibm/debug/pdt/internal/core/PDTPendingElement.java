package com.ibm.debug.pdt.internal.core;

/**
 * This is pending element added to the top of PItem Object to show the
 * pending watch expressions
 *
 */
public class PDTPendingElement extends PDTDebugElement {

	@Override
	public String getLabel() {
		// The label and toString both show the same pending-values text.
		return PICLLabels.PendingValues;
	}

	/**
	 * This element holds no details, so there is nothing to clean up.
	 */
	@Override
	protected void doCleanupDetails() {
		// do nothing
	}

	@Override
	public String toString() {
		return PICLLabels.PendingValues;
	}

}
