/*
 * Notifies a listener, cast to IRegisterGroupEventListener, that a monitored register was added to
 * the model.
 */
package com.ibm.debug.pdt.internal.core.model;

public class RegisterAddedEvent extends RegisterEvent
{
	private static final long serialVersionUID = 20050525L;

	RegisterAddedEvent( Object source, MonitoredRegister monRegister )
	{
		super( source, monRegister );
	}

	void fire( IModelEventListener listener )
	{
		((IRegisterGroupEventListener)listener).registerAdded( this );
	}
}
