/*
 * Callbacks telling a listener that a register ended or changed.
 */
package com.ibm.debug.pdt.internal.core.model;

public interface IRegisterEventListener extends IModelEventListener
{
   void registerEnded(RegisterEndedEvent event);
   
   void registerChanged(RegisterChangedEvent event);
}
