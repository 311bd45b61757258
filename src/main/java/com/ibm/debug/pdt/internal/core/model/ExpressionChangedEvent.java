package com.ibm.debug.pdt.internal.core.model;

/**
 * Event fired when the expression has new values.
 */
public class ExpressionChangedEvent extends ExpressionEvent
{
    private static final long serialVersionUID = 20050525L;
    
    //
    // Constructors
    //
    ExpressionChangedEvent(Object source, ExpressionBase monitor)
    {
	// fire casts every listener to IExpressionEventListener unchecked, so this event must only
	// reach such listeners.
	super(source, monitor);
    }

    //
    // IEvent methods
    //
    @Override
    void fire(IModelEventListener listener)
    {
	((IExpressionEventListener)listener).expressionChanged(this);
    }
}
