package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTDebugElement;
import com.ibm.debug.pdt.internal.epdc.EPDC_Reply;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionSubTree;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionSubTreeDelete;
import com.ibm.debug.pdt.internal.epdc.EStdExprNodeBase;
import com.ibm.debug.pdt.internal.epdc.EStdTreeNode;

//
// This class implements the IExprNode as an Array or Class.  
//
@Deprecated
public abstract class AggregateExprNode extends ExprNodeBase
{
  private int _numberOfChildren;
  
  ////////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors called by Engine
  ////////////////////////////////////////////////////////////////////////////////////////////////
  AggregateExprNode(EStdTreeNode node, ExprNodeBase parentNode, Expression expr, DebugEngine debugEngine)
  {
    super(node, parentNode, expr, debugEngine);
  }
 
  //
  // Retrieve "count" nodes at index "start"
  //
  @Override
  void retrieveNodes(int start, int count) throws EngineRequestException
  {
    // Add one to get from index to position
    start = start - getBaseIndex() + 1;

    // Create request
    EReqExpressionSubTree request = new EReqExpressionSubTree(_monitoredExpr.getId(), getId(), start, (start+count-1), getEngineSession());
    
    // Asks for positions start through start+count-1. For example, base index 0, start 0 and count
    // 5 request positions 1 to 5.
    request.suppressMsgs();

    // Retrieve
    EPDC_Reply reply = getDebugEngine().processRequest(request);
    
    // Any message text in the reply counts as failure and is rethrown as an exception.
    String txt = reply.getMessageText();
    if (txt != null)
      throw new EngineRequestException(txt);
  }

  //
  // Delete the child nodes in the given range
  //
  void collapse(int start, int end) throws EngineRequestException
  {
    // Verify bounds
    int numOfChildren = getNumChildren();
    // Positions are one-based, so the valid range is 1 to getNumChildren(). Out-of-range requests
    // return without contacting the engine.
    if ((start < 1) || (end > numOfChildren))
      return;
    
    //  Deleting the old nodes and creates a new node in their place.
    EReqExpressionSubTreeDelete request =
        new EReqExpressionSubTreeDelete(_monitoredExpr.getId(), getId(), start, end, getEngineSession());
    getDebugEngine().processRequest(request);
  }

  //
  // Internal methods used by child classes
  //
  protected void setNumberOfChildren(int childCount)
  {
    // The engine may report a zero or negative count. The child index map is built only for a
    // positive count.
    _numberOfChildren = childCount;
    
    // Build the child index mapping when there are children
    if (childCount > 0)
      createChildIndexMap();
  }

  //
  // Methods inherited from IExprNode
  //
  
  @Override
  public String getRawValueString() 
  {
    // An aggregate has no raw value of its own, so this returns an empty string rather than null.
    return "";
  }

  @Override
  public int getNumChildren() 
  {
    return _numberOfChildren;
  }

  @Override
  public boolean hasChildren() 
  {
    // returning false when _numberOfChildren are negative as in some cases _numberOfChildren is negative.
    if (_numberOfChildren > 0) {
      return true;
    }
    return false;
  }
  
  @Override
  public PDTDebugElement[] getChildren() throws EngineRequestException
  {
    // A zero or negative count returns the shared empty array without contacting the engine.
    if (!hasChildren()) 
      return EMPTYCHILDREN;
    
    // Fetch the children from the engine side if they haven't been retrieved yet
    synchronized (fNodeChildLock)
    {
      // Checked and fetched under the lock so two callers cannot both retrieve the children. All
      // children are fetched in one request.
      if (!isChildrenRetrieved())
        retrieveNodes(0, getNumChildren());
    }
    
    return super.getChildren();
  }

  @Override
  //
  // Only updates the child count and the node; no further processing
  //
  protected boolean update(EStdExprNodeBase newNode)
  {    
    // Only the count and the node are replaced. Returning false means no further processing.
    _numberOfChildren = newNode.getNumChildren();
    _node = newNode;

    // No more processing
    return false;
  }
  
  @Override
  public boolean supportsValueModification()
  {
    // Aggregate values cannot be edited directly.
    return false;
  }
}
