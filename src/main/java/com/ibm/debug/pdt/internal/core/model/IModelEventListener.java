package com.ibm.debug.pdt.internal.core.model;

import java.util.EventListener;

// An accessor to change listeners
// Any listener of model objects will be of type IModelEventListener
public interface IModelEventListener extends EventListener
{	
}
