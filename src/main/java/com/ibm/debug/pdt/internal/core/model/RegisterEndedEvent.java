/*
 * Notifies a listener, cast to IRegisterEventListener, that the carried monitored register has
 * ended.
 */
package com.ibm.debug.pdt.internal.core.model;

public class RegisterEndedEvent extends RegisterEvent
{
	private static final long serialVersionUID = 20050525L;

	RegisterEndedEvent(Object source, MonitoredRegister monRegister)
	{
		super(source, monRegister);
	}

	void fire(IModelEventListener listener)
	{
		((IRegisterEventListener)listener).registerEnded(this);
	}
}
