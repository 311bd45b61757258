/*
 * Queued by a module when a part is added, and delivered to module listeners through partAdded
 * with the part it carries.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Event fired by a module when a part has been added to it.
 */
public class PartAddedEvent extends PartEvent
{
	private static final long serialVersionUID = 20050525L;

	PartAddedEvent(Object source, Part part)
	{
		super(source, part);
	}

	/**
	 * Throws ClassCastException unless the listener implements IModuleEventListener.
	 */
	void fire(IModelEventListener listener)
	{
		((IModuleEventListener) listener).partAdded(this);
	}
}
