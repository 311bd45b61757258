package com.ibm.debug.pdt.internal.core.model;

// An accessor to expression change listeners
//
// Any listener of expression objects will be of type IExpressionEventListener
public interface IExpressionEventListener extends IModelEventListener
{
	// Notification that an expression has ended
	public void expressionEnded(ExpressionEndedEvent event);

	// Notification that a watch expression has been modified
	public void expressionChanged(ExpressionChangedEvent event);
}
