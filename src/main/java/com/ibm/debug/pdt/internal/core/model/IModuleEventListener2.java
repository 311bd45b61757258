/*
 * Adds a module-changed callback to the other module notifications.
 */
package com.ibm.debug.pdt.internal.core.model;

public interface IModuleEventListener2 extends IModuleEventListener
{
	public void moduleChanged(ModuleChangedEvent event);
}
