/*
 * Node in a monitored expression tree that also satisfies IVariableLocal, with its creation and
 * terminate event hooks left empty so neither event is fired by this class.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.IVariableLocal;
import com.ibm.debug.pdt.internal.epdc.EStdExprNode;

public class ExprNodeLocal
	extends ExprNode
	implements IVariableLocal
{
	public ExprNodeLocal(EStdExprNode node, ExprNodeBase parentNode,
			Expression2 expr, DebugEngine debugEngine)
	{
		// All node state is built by ExprNode; this class declares no fields of its own.
		super(node, parentNode, expr, debugEngine);
	}

  /**
   * @see com.ibm.debug.pdt.internal.core.IVariableLocal#fireCreationEvent()
   */
  @Override
  public void fireCreationEvent()
  {
  }

  /**
   * @see com.ibm.debug.pdt.internal.core.IVariableLocal#fireTerminateEvent()
   */
  @Override
  public void fireTerminateEvent()
  {
  }	
}
