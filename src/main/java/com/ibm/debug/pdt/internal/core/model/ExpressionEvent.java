/*
 * Base for expression events; keeps the expression each event concerns so subclasses can read it
 * and route by scope.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * Parent for expression events.
 */
public abstract class ExpressionEvent extends ModelEvent
{
    private static final long serialVersionUID = 20080213L;
     
    private ExpressionBase _expression;

    //
    // Constructors
    //
    ExpressionEvent(Object source, ExpressionBase expression)
    {
        super(source);
        _expression = expression;
    }

    //
    // public methods
    //
    public ExpressionBase getExpression()
    {
        return _expression;
    }

    /**
     * Delegates to the held expression, which therefore must not be null here.
     */
    protected boolean isLocalVariable() 
    {
	return _expression.isLocalVariable();	
    }
}
