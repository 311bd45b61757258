/*
 * Represents an array value in an expression tree, taking its element count and available
 * representations from the array item inside the engine tree node.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EStdArrayItem;
import com.ibm.debug.pdt.internal.epdc.EStdTreeNode;

//
// This class implements the IExprNode as an Array 
//
@Deprecated
public class ArrayExprNode extends AggregateExprNode 
{
  ////////////////////////////////////////////////////////////////////////////////////////////////
  // Constructor called by Engine
  ////////////////////////////////////////////////////////////////////////////////////////////////
  ArrayExprNode(EStdTreeNode node, ExprNodeBase parentNode, Expression expr, DebugEngine debugEngine)
  {
    super(node, parentNode, expr, debugEngine);

    // Initialize child count and representations
    EStdArrayItem item = getItem();
    // A positive count also builds the child index map.
    setNumberOfChildren(item.getItemCount());
    setupRepresentations(item.getArrayOfReps());
    
  }
 
  //
  // Methods inherited from AggregateExprNode
  //

  @Override
  public Representation getCurrentRepresentation()
  {
    // The engine's representation index is one-based, so a value of 1 selects _availableReps[0].
    return _availableReps[getItem().getCurrentRep()-1];
  }
  
  //// Internal methods ////////////////////////////////////////////////////////////////////////////------------------
  
  private EStdArrayItem getItem()
  {
    // Assumes the node is a tree node whose data is an array item, as the constructor receives.
    return (EStdArrayItem)((EStdTreeNode)_node).getTreeNodeData();
  }
}
