/*
 * Base for events about one module, which is transient and so null after deserialization.
 */
package com.ibm.debug.pdt.internal.core.model;

public abstract class ModuleEvent extends ModelEvent
{
    private static final long serialVersionUID = 20080213L;

	private transient Module _module;

	ModuleEvent(Object source, Module module)
	{
		super(source);
		_module = module;
	}

	public Module getModule()
	{
		return _module;
	}
}
