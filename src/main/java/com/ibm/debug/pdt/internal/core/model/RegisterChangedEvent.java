/*
 * Notifies a listener, cast to IRegisterEventListener, that the carried monitored register's value
 * or state changed.
 */
package com.ibm.debug.pdt.internal.core.model;

public class RegisterChangedEvent extends RegisterEvent
{
	private static final long serialVersionUID = 20050525L;

	RegisterChangedEvent( Object source, MonitoredRegister monRegister )
	{
		super( source, monRegister );
	}

	void fire( IModelEventListener listener )
	{
		((IRegisterEventListener)listener).registerChanged( this );
	}
}
