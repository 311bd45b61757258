/*
 * Single callback fired when a register has been added.
 */
package com.ibm.debug.pdt.internal.core.model;

public interface IRegisterGroupEventListener extends IModelEventListener
{
	public void registerAdded(RegisterAddedEvent event);
}
