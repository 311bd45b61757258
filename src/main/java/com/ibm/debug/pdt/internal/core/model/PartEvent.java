/*
 * Carries the part of a module event alongside the event source, which is the module that queued
 * it.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Abstract base class for all part events.
 */
public abstract class PartEvent extends ModelEvent
{
	private static final long serialVersionUID = 20080213L;

	/**
	 * Transient, so the part is null after deserialization.
	 */
	private transient Part _part;

	PartEvent(Object source, Part part)
	{
		super(source);
		_part = part;
	}

	public Part getPart()
	{
		return _part;
	}
}
