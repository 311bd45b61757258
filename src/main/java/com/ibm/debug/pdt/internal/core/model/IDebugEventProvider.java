package com.ibm.debug.pdt.internal.core.model;

// Models DebugEventProviders
public interface IDebugEventProvider 
{
	// Returns the listeners
	public IModelEventListener[] getListeners();

	// Adds a listener
	public void addListener(IModelEventListener listener);

	// Removes a listener
	public void removeListener(IModelEventListener listener);
}
