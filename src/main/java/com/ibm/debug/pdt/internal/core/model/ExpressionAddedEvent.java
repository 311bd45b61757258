/*
 * Tells listeners the engine added an expression, routed by scope: a local-variable expression
 * reaches only thread listeners, any other only process listeners.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Event fired when the expression is added by the engine.
 */
public class ExpressionAddedEvent extends ExpressionEvent
{
    private static final long serialVersionUID = 20050525L;
    
    //
    // Constructors
    //
    ExpressionAddedEvent(Object source, ExpressionBase monitor)
    {
	super(source, monitor);
    }

    //
    // IEvent methods
    //
    @Override
    void fire(IModelEventListener listener)
    {
	// A listener lacking the matching interface is skipped silently, so process listeners never
	// hear of added locals.
	if (isLocalVariable())
	{
	    if (listener instanceof IThreadEventListener)
	    {
		((IThreadEventListener)listener).expressionLocalAdded(this);
	    }
	}
	else
	{
	    if (listener instanceof IProcessEventListener)
	    {
		((IProcessEventListener)listener).expressionAdded(this);
	    }
	}
    }

}
