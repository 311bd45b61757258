/*
 * Module event for an unloaded module; fire casts the listener to IModuleEventListener and throws
 * ClassCastException if it is another type.
 */
package com.ibm.debug.pdt.internal.core.model;

public class ModuleUnloadedEvent extends ModuleEvent
{
    private static final long serialVersionUID = 20050525L;

	ModuleUnloadedEvent(Object source, Module module)
	{
		super(source, module);
	}

	void fire(IModelEventListener listener)
	{
		((IModuleEventListener) listener).moduleUnloaded(this);
	}
}
