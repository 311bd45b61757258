package com.ibm.debug.pdt.internal.core.model;

// An accessor to module change listeners
//
// Any listener of module objects will be of type IModuleEventListener
public interface IModuleEventListener extends IModelEventListener
{
	// Notification that a part has been added to the load module
	public void partAdded(PartAddedEvent event);

	// Notification that a part has been deleted from load module
	public void partDeleted(PartDeletedEvent event);

	// Notification that an existing module has been deleted from the process
	public void moduleUnloaded(ModuleUnloadedEvent event);
}
