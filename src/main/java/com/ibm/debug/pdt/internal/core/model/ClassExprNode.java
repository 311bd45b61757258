package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EStdClassItem;
import com.ibm.debug.pdt.internal.epdc.EStdTreeNode;

//
// This class implements the IExprNode as a Class
//
@Deprecated
public class ClassExprNode extends AggregateExprNode
{
  ////////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors called by Engine
  ////////////////////////////////////////////////////////////////////////////////////////////////
  ClassExprNode(EStdTreeNode node, ExprNodeBase parentNode, Expression expr, DebugEngine debugEngine)
  {
    super(node, parentNode, expr, debugEngine);

    // Expects the tree node data to be an EStdClassItem. Its item count becomes the child count.
    EStdClassItem item = (EStdClassItem)node.getTreeNodeData();
    setNumberOfChildren(item.getItemCount());    
  }

  //
  // Methods inherited from AggregateExprNode
  //
  
  //
  // The model currently has no way to represent Class representation. 
  // So until this is better defined we just return null.
  //
  @Override
  public Representation getCurrentRepresentation()
  {
    // Callers must handle a null representation for class nodes.
    return null;
  }
  
  
}
