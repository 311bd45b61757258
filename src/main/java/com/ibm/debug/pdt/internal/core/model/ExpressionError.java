/*
 * Empty expression variant whose label is an error message. Its constructor first lets
 * ExpressionEmpty install the empty node, then builds an ExprNodeError, which writes the message
 * into the inherited fLabel, and addNode replaces the root with that node.
 */
package com.ibm.debug.pdt.internal.core.model;

public class ExpressionError extends ExpressionEmpty 
{
  private static final long serialVersionUID = -20151103L;

  
  public class ExprNodeError extends ExpressionEmpty.ExprNodeEmpty 
  {
    public ExprNodeError(ExpressionBase expr, DebugEngine debugEngine, String errorMessage) 
    {
      super(expr, debugEngine);
      ExpressionError.this.fLabel = errorMessage;
    }

    public String getRawValueString() 
    {
      return "";
    }
  }
  
  void removeNodeID(int nodeID)
  {
  }
  
  private ExprNodeError fExprNodeError;

  public ExpressionError(DebuggeeProcess owningProcess, DebugEngine debugEngine, DebuggeeThread thread, String errorMessage) 
  {
    super(owningProcess, debugEngine, thread);
    fExprNodeError = new ExprNodeError(this, debugEngine, errorMessage);
    addNode(fExprNodeError, null);
  }
}
