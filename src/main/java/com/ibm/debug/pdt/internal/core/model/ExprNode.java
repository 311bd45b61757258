/*
 * Wraps an engine-supplied expression node as one node in a monitored expression's tree. Children
 * are fetched lazily: asking for them sends a subtree request to the debug engine for this node's
 * index window, and the results land in the base class's child list. update swaps in a fresher
 * engine node while keeping the window. setIndexRange moves the window by deleting the old range
 * on the engine and requesting the new one.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTDebugElement;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionSubTree;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionSubTreeDelete;
import com.ibm.debug.pdt.internal.epdc.EStdAction;
import com.ibm.debug.pdt.internal.epdc.EStdExprNode;
import com.ibm.debug.pdt.internal.epdc.EStdExprNodeBase;

/**
 * A node of an expression tree
 */
public class ExprNode extends ExprNodeBase
{
   protected ExprNode()
   {
   }

   public ExprNode(EStdExprNode node, ExprNodeBase parentNode, Expression2 monitoredExpr, DebugEngine debugEngine)
   {
      super(node, parentNode, monitoredExpr, debugEngine);

      // Representations are built from the engine node before the child index map is created.
      setupRepresentations(node.getReps());
      if (getNumChildren() > 0)
         createChildIndexMap();
   }

   /**
    * @see com.ibm.debug.pdt.internal.core.model.ExprNodeBase#getRawValueString()
    */
   public String getRawValueString()
   {
      return ((EStdExprNode) _node).getValueString();
   }

   /**
    * Returns the actions applicable for this expression
    * @return an array of supported actions
    */
   public EStdAction[] getActions ()
   {
      return ((EStdExprNode)_node).getActions();
   }
   
   /**
    * Returns the number of children that this expression/variable has
    * @see com.ibm.debug.pdt.internal.core.model.ExprNodeBase#getNumChildren()
    */
   public int getNumChildren()
   {
      return _node.getNumChildren();
   }

   public int getValueMaxLength()
   {
      return ((EStdExprNode)_node).getValueMaxLength();
   }

   public boolean hasChildren()
   {
      // With the monitored expression disabled, only children already retrieved are reported, so
      // no engine request follows.
      if (_monitoredExpr.isEnabled())
         return _node.hasChildren();
      else
         return isChildrenRetrieved();
   }

   public Representation getCurrentRepresentation()
   {
      // The engine's current-representation index selects from the array filled by
      // setupRepresentations.
      return _availableReps[((EStdExprNode)_node).getCurrentRep()];
   }

   /**
    * @see com.ibm.debug.pdt.internal.core.model.ExprNodeBase#getChildren()
    */
   public PDTDebugElement[] getChildren() throws EngineRequestException
   {
      if (!hasChildren())
         return EMPTYCHILDREN;

      // The retrieved check sits inside the lock so two threads cannot both request the same
      // children.
      synchronized (fNodeChildLock)
      {
         if (!isChildrenRetrieved())
            retrieveNodes(getBaseIndex(), getNumChildren());
      }

      return super.getChildren();
   }

   void retrieveNodes(int startNode, int numNodes) throws EngineRequestException
   {
      // The end index is inclusive, so start 10 with 5 nodes asks for 10 through 14.
      getDebugEngine().processRequest(new EReqExpressionSubTree(_monitoredExpr.getId(), getId(), startNode, startNode + numNodes - 1, getEngineSession()));
   }

   void removeNodes(int startNode, int numNodes) throws EngineRequestException
   {
      getDebugEngine().processRequest(new EReqExpressionSubTreeDelete(_monitoredExpr.getId(), getId(), startNode, startNode + numNodes - 1, getEngineSession()));
   }

   /**
    * @see com.ibm.debug.pdt.internal.core.model.ExprNodeBase#update(EStdExprNodeBase)
    */
   protected boolean update(EStdExprNodeBase newNode)
   {
      if (newNode.isValueChanged() && !isSuppressChangeFlags())
      {
         setChanged();
      }

      // The old window is read before _node is replaced, because the new engine node carries its
      // own range; it is reapplied unless change flags are suppressed.
      int baseIndex   = _node.getBaseIndex();
      int numChildren = _node.getNumChildren();
      _node = newNode;
      
      if (!isSuppressChangeFlags())
      {
         ((EStdExprNode)_node).setIndexRange(baseIndex, numChildren);
      }

      setupRepresentations(((EStdExprNode) newNode).getReps());
      
      return true;
   }

   public void setIndexRange(int base, int number)
   {
      try
      {
         // The old range is deleted on the engine using the current node's window, before that
         // window is overwritten below.
         removeNodes(_node.getBaseIndex(), _node.getNumChildren());
         removeAllChildren();
         ((EStdExprNode)_node).setIndexRange(base, number);
         retrieveNodes(base, number);
      }
      catch (EngineRequestException e)
      {}
      // The partition cache is cleared even when an engine request fails.
      setPartitionCache(null);
   }

   public int getOrigBaseIndex()
   {
      return ((EStdExprNode) _node).getOrigBaseIndex();
   }

   public int getOrigNumChildren()
   {
      return ((EStdExprNode)_node).getOrigNumChildren();
   }
   
   public boolean isUnlimitedRange()
   {
      return ((EStdExprNode)_node).isUnlimitedRange();
   }
}
