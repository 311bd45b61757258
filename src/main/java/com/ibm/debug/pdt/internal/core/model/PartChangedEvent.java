/*
 * Carries a changed part to listeners: fire casts each listener to IPartEventListener and calls
 * its partChanged method.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Event fired when a part has changed.
 */
public class PartChangedEvent extends PartEvent {

	private static final long serialVersionUID = 20140204L;

	PartChangedEvent(Object source, Part part) {
		super(source, part);
	}

	@Override
	void fire(IModelEventListener listener) {
		((IPartEventListener) listener).partChanged(this);
	}
	
}
