/*
 * Holds the monitored expressions of a target as children and listens to each one. addExpression
 * subscribes before adding the expression, and expressionEnded unsubscribes and then removes it.
 * clearChildren empties the node in one step and fires a single CONTENT change event.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.DebugEngine;
import com.ibm.debug.pdt.internal.core.model.ExpressionBase;
import com.ibm.debug.pdt.internal.core.model.ExpressionChangedEvent;
import com.ibm.debug.pdt.internal.core.model.ExpressionEndedEvent;
import com.ibm.debug.pdt.internal.core.model.IExpressionEventListener;

import org.eclipse.debug.core.DebugEvent;

/**
 * The monitored expressions node of a debug target in the debug UI. Its children are the
 * program's monitored expressions; an expression leaves when the engine ends it.
 */
public class PICLMonitorParent extends PDTDebugElement implements IExpressionEventListener
{
    public PICLMonitorParent(PDTDebugTarget debugTarget, DebugEngine debugEngine)
    {
        super(debugTarget, debugEngine);
    }

    public void addExpression(ExpressionBase expression)
    {
        // Subscribing here is what lets expressionEnded remove this child later. An expression
        // added through addChild alone would stay until clearChildren runs.
        expression.addEventListener(this);
        addChild(expression, true);
    }

    /**
     * Removes all expressions without terminate events.
     */
    public void clearChildren()
    {
        removeAllChildren();
        fireChangeEvent(DebugEvent.CONTENT);
    }

    /**
     * Removing the expression fires its terminate event.
     */
    public void expressionEnded(ExpressionEndedEvent event)
    {
        // Unsubscribing first means the ended expression keeps no reference back to this node once
        // it has left.
        event.getExpression().removeListener(this);
        removeChild(event.getExpression(), true);
    }

    /**
     * Value changes reach the UI through the expression's own debug events.
     */
    public void expressionChanged(ExpressionChangedEvent event)
    {
    }

    public String getLabel()
    {
        return ((PDTDebugTarget) getDebugTarget()).getLabel();
    }

    protected void doCleanupDetails()
    {
    }
}
