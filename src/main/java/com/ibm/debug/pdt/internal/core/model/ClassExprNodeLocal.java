/*
 * Class node for local variables; its creation and terminate event methods are empty, so no model
 * events fire for it.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.IVariableLocal;
import com.ibm.debug.pdt.internal.epdc.EStdTreeNode;

@Deprecated
public class ClassExprNodeLocal extends ClassExprNode implements IVariableLocal
{

  public ClassExprNodeLocal(EStdTreeNode node, ExprNodeBase parentNode, Expression expr,
      DebugEngine debugEngine)
  {
    super(node, parentNode, expr, debugEngine);
  }


  @Override
  public void fireTerminateEvent()
  {
  }

  @Override
  public void fireCreationEvent()
  {
  }
}
