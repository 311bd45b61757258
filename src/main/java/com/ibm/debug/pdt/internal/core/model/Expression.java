package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ECPMonitorExpr;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExprBase;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EStdTreeNode;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.debug.core.DebugEvent;

/**
 * Class to handle monitoring of an expression. Contains an expression tree made up of nodes.
 * <p>
 * 
 */
public class Expression
	extends ExpressionBase
{
	private static final long serialVersionUID = 20051011L;
  
  /**
   * Create a expression monitor.
   * 
   * @param epdcMonitoredExpr monitorexpr (database class read from engine)
   */
  Expression(DebuggeeProcess owningProcess, ECPMonitorExpr epdcMonitoredExpr, DebugEngine debugEngine)
  {
    super(owningProcess, epdcMonitoredExpr, debugEngine);
    // The node tree is built from the engine's data as soon as the expression is constructed.
    update( epdcMonitoredExpr );
  }
  
  @Override
  protected void update(ECPMonitorExprBase monitorExpr)
  {
  	/*
  	 * Reset the epdc monitor data so we don't lose the representation object in this monitor.
  	 */
  	_epdcMonitoredExpr = monitorExpr;
  	// monitorExpr must be an ECPMonitorExpr; any other subtype throws ClassCastException here.
  	ECPMonitorExpr newExpr = (ECPMonitorExpr)monitorExpr;
  	
    // Walk through new tree and update or add new nodes into our internal format
    ArrayList<EStdTreeNode> allNodes = new ArrayList<EStdTreeNode>();
    EStdTreeNode node = newExpr.getExprTree();
    // The root is added first, ahead of the nodes addNodes collects, so it is handled before the
    // rest of the tree.
    allNodes.add(node);
    node.addNodes(allNodes);
    if(!allNodes.isEmpty() || !newExpr.hasChanged())
    {
    	// Remove the old root node if it changed.
			if (getRootNode() != null && node.getId() != getRootNode().getId())	
			{
				// A root with a different engine id is a new tree root, so the old root is removed
				// before the walk.
				removeNode(getRootNode());
			}
		        
			Iterator<EStdTreeNode> iter = allNodes.iterator();
      while (iter.hasNext())
      {
        EStdTreeNode newTreeNode = iter.next();
        
        // Find node to update
        ExprNodeBase oldNode = findNode(newTreeNode.getId());
        
        // An incoming root is always matched with the current root, whatever its id.
        if (newTreeNode.isRootNode() && getRootNode() != null)
          oldNode = getRootNode();

        // If we don't have an existing node then create a new one and insert it
        if (  oldNode == null )
        {
          // The parent must already be registered, so parents have to come before their children
          // in allNodes. Otherwise the node is created with a null parent.
          ExprNodeBase parentNode = findNode(newTreeNode.getParentID());
          ExprNodeBase newNode = createNode(newTreeNode, parentNode);

          // Save the new node
          addNode(newNode, parentNode);

          if (newNode.isRootNode())
            newNode.fireCreationEvent();
        }
        else
        {
          // Check if this node's type changed
          if ( newTreeNode.getTreeNodeData().getGenericNodeType() != ((EStdTreeNode)oldNode.getInternalNode()).getTreeNodeData().getGenericNodeType() )
          {
            // A node whose generic type changed is replaced by a new node of the matching class
            // under the same parent, rather than updated in place.
            ExprNodeBase newNode = createNode(newTreeNode, (ExprNodeBase)oldNode.getParentElement());

            replaceNode(oldNode, newNode);
            if (newNode.isRootNode())
            {
            	// Fire an event so the debug view knows the root node has changed.
            	fireChangeEvent(DebugEvent.CONTENT);

              // If this is a variable, fire an addition to the variable
              if (isLocalVariable())
              {
                addEvent(new ExpressionChangedEvent(this, this));
              }
            }
            else
            {              
            	// For a non-root node, the parent is told that its content changed.
            	newNode.getParentElement().fireChangeEvent(DebugEvent.CONTENT);
            }
          }
          else
          {
          	// A STATE event is fired only when update reports a change.
          	if (oldNode.update(newTreeNode))
          	{
              oldNode.fireChangeEvent(DebugEvent.STATE);
          	}
          }
        }	 // end else update for existing node		
      }
    } // end if allNodes is not empty
    else
    {
      // If nothing has changed we still want an update for the change flags
      ExprNodeBase rootNode = getRootNode();
      if (rootNode != null)
        rootNode.fireChangeEvent(DebugEvent.STATE);
    }
  }

  /**
   * Creates an internal node based on the information in the node passed in. Handles scalar,
   * struct, array, pointer and class nodes.
   * 
   * @param node engine node information to create internal node from
   * @param parentNode Parent node of this new node. Can be null for whole tree updates
   * @return the expression node, or null for an unknown node type
   */
  private ExprNodeBase createNode(EStdTreeNode node, ExprNodeBase parentNode)
  {
  	ExprNodeBase newNode = null;

  	// Build the correct type of node
		switch (node.getTreeNodeData().getGenericNodeType())
		{
			// Each generic node type gets its local variant when this expression is a local
			// variable. Any other type code yields null.
			case 3: // scalar
				if (isLocalVariable())
					newNode = new ScalarExprNodeLocal(node, parentNode, this, getDebugEngine());
				else
					newNode = new ScalarExprNode(node, parentNode, this, getDebugEngine());
				break;

			case 4: // struct
				if (isLocalVariable())
					newNode = new StructExprNodeLocal(node, parentNode, this, getDebugEngine());
				else
					newNode = new StructExprNode(node, parentNode, this, getDebugEngine());
				break;

			case 8: // pointer
        if (isLocalVariable())
          newNode = new PointerExprNodeLocal(node, parentNode, this, getDebugEngine());
        else
          newNode = new PointerExprNode(node, parentNode, this, getDebugEngine());
				break;

			case 11: // class
				if (isLocalVariable())
					newNode = new ClassExprNodeLocal(node, parentNode, this, getDebugEngine());
				else
					newNode = new ClassExprNode(node, parentNode, this, getDebugEngine());
				break;

			case 5: // array
				if (isLocalVariable())
					newNode = new ArrayExprNodeLocal(node, parentNode, this, getDebugEngine());
				else
					newNode = new ArrayExprNode(node, parentNode, this, getDebugEngine());
				break;

			default:
				break;
		}

    return newNode;
  }

  /**
   * This expression type has nothing extra to release.
   */
  @Override
  protected void doCleanupDetails()
  {
  }
  
  /**
   * Adds properties to the given request. Nothing is added for this expression type.
   * 
   * @param request the request to add properties to
   */
  @Override
  void addProperties( EPDC_Request request )
  {
  }
  
  /**
   * Create a saved representation for the node so new representations of this expression will be
   * displayed as the one set here. Not saved for this expression type.
   * 
   * @param key node key
   * @param repID representation index
   */
  @Override
  void setSavedRep( String key, int repID )
  {
  }
  
  /**
   * Given information looks up key and removes it from cache. Nothing is cached for this
   * expression type.
   */
  @Override
  void removeSavedRep( String key )
  {
  }
}
