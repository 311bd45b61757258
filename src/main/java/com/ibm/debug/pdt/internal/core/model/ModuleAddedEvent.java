/*
 * Module event for an added module; fire casts the listener to a process listener and throws
 * ClassCastException if it is another type.
 */
package com.ibm.debug.pdt.internal.core.model;

public class ModuleAddedEvent extends ModuleEvent
{
    private static final long serialVersionUID = 20050525L;

	ModuleAddedEvent(Object source, Module module)
	{
		super(source, module);
	}

	void fire(IModelEventListener listener)
	{
		((IProcessEventListener) listener).moduleAdded(this);
	}
}
