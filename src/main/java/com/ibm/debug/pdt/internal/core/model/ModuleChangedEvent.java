/*
 * Module event for a changed module; fire notifies only listeners that implement
 * IModuleEventListener2 and silently skips all others.
 */
package com.ibm.debug.pdt.internal.core.model;

public class ModuleChangedEvent extends ModuleEvent
{
    private static final long serialVersionUID = 20050525L;

	ModuleChangedEvent(Object source, Module module)
	{
		super(source, module);
	}

	void fire(IModelEventListener listener)
	{
		if(listener instanceof IModuleEventListener2)
			((IModuleEventListener2) listener).moduleChanged(this);
	}
}
