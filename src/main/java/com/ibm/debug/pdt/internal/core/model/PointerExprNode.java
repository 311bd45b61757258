/*
 * Wraps a pointer data item from the engine's expression tree as a leaf node that reports its
 * value, its representation and whether it has changed. Every read goes through getItem, which
 * casts the stored _node to a tree node carrying an EStdPointerItem, so replacing _node in update
 * at once changes what the value and representation getters return. The node never exposes
 * children. Expanding the pointer's target is asked of the engine through dereference, using the
 * monitored expression's id and this node's id.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTDebugElement;
import com.ibm.debug.pdt.internal.epdc.EReqPointerDeref;
import com.ibm.debug.pdt.internal.epdc.EStdExprNodeBase;
import com.ibm.debug.pdt.internal.epdc.EStdPointerItem;
import com.ibm.debug.pdt.internal.epdc.EStdTreeNode;

/**
 * 
 * This class represents a Pointer expression node in the IExpressionNode tree
 * created in a DynamicExpression for use by the debug engine. A Pointer node
 * always refers to a data item under the EStdPointerItem Pi tree node.
 * 
 * @deprecated Do not use.
 */
@Deprecated
public class PointerExprNode extends ExprNodeBase
{
	/*
	 * This constructor create the pointer expression node and then saves the
	 * current list of available representations, if there are any, for the
	 * data item associated the node. This constructor is to be called only
	 * by other parts of the PDT engine, and not outside.
	 * 
	 * @param in_node The Pointer expression tree Pi node.
	 * @param in_parent The parent node of this node.
	 * @param in_expr The expression creating this node.
	 * @param in_engine Debug engine instance for this debug session.
	 */
    PointerExprNode(EStdTreeNode in_node, ExprNodeBase in_parent, Expression in_expr,
        DebugEngine in_engine)
    {
        super(in_node, in_parent, in_expr, in_engine);
        // getItem reads _node, so this must run after the superclass constructor; the list set up
        // here is the array that getCurrentRepresentation indexes into.
        setupRepresentations(getItem().getArrayOfReps());
    }

    /*
     * Request that the pointer be dereferenced and the resulting data tree
     * eexpanded under this Pointer node.
     * 
	 * @throws EngineRequestException Thrown is the dereference request fails
     */
    public void dereference() throws EngineRequestException
    {
        // Create the pointer dereference request for this node.
        int handle = _monitoredExpr.getId();
        // The request names both the monitored expression (handle) and this node within it, so the
        // engine can find the pointer; no field of this object is changed here.
        EReqPointerDeref rqst = new EReqPointerDeref(handle, super.getId(), getEngineSession());
        // process the request
        getDebugEngine().processRequest(rqst);
    }

    /*
     * Get the value string of the data item associated with this node. This is a
     * representation of the data or pointer address, and not the expression that
     * created the node.
     * 
     * NOTE: This string is internally formatted that represents the data item
     * address or value. It is not a string designed to be viewed as in a parallel 
     * variable viewer name column.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.Variable#getRawValueString()
     */
    public String getRawValueString()
    {
        // Reads from whatever node update last stored, so before update swaps _node this gives the
        // old value and afterwards the new one.
        return getItem().getValue();
    }

    /*
     * This method is called by the DynamicExpression to determine if the node has any 
     * tree children. This call is overidden here to always return zero since the 
     * pointer node has not been dereferenced.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.ExprNodeBase#getNumChildren()
     */
    public int getNumChildren()
    {
        return 0;
    }

    /*
     * This method is overridden since a Pointer expression node by definition never
     * contains an aggregate data item.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.IVariableValue#hasChildren()
     */
    public boolean hasChildren()
    {
        return false;
    }

    /*
     * This method is call to get the current representation information for this expression
     * node.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.IVariableExpandable#getCurrentRepresentation()
     */
    public Representation getCurrentRepresentation()
    {
        // Engine representation numbers start at 1 while the array starts at 0: a current rep of 1
        // selects _availableReps[0], 3 selects _availableReps[2], and 0 would index -1 and throw
        // ArrayIndexOutOfBoundsException.
        return _availableReps[getItem().getCurrentRep() - 1];
    }

    /*
     * Return the EStdPointerItem Pi tree node associated with this Pointer expression node.
     * 
     * @return The EStdPointerItem for this Pointer expression node.
     */
    private EStdPointerItem getItem()
    {
        EStdTreeNode node = (EStdTreeNode) _node;
        // Both casts throw ClassCastException unless the node is a tree node carrying an
        // EStdPointerItem, which is why update must be given the same kind of node.
        EStdPointerItem item = (EStdPointerItem) node.getTreeNodeData();
        
        return item;
    }

    /*
     * Update this Pointer expression node.
     * 
     * @param na_node The GetStdData tree node to replace the current Pi node (contained in this
     * expression).
	 * NOTE: This node must be a EStdPointerItem Pi tree node.
     */
    protected boolean update(EStdExprNodeBase na_node)
    {
        EStdTreeNode node = (EStdTreeNode) na_node;
        EStdPointerItem newItem = (EStdPointerItem) node.getTreeNodeData();
        
        // Captured before _node is reassigned below; reading it afterwards would compare the new
        // value with itself and never flag a change.
        String curValue = getRawValueString();
        
        // A change is flagged only when an old value exists, differs from the new one, and flags
        // are not suppressed; e.g. old "0x1000" and new "0x2000" marks the node changed, while a
        // null old value never does.
        if (curValue == null || curValue.equals(newItem.getValue()) || (isSuppressChangeFlags() == true))
        {
        }
        else
        {
            setChanged();
        }

        _node = na_node;
        
        // While change flags are suppressed the caller is always told the node was updated;
        // otherwise it gets the result of isChanged().
        if (isSuppressChangeFlags() == true)
            return true;
        else
            return isChanged();
    }

    /*
     * Returns array of the child nodes of this Pointer expression node. A Pointer
     * expression node has no children, so this always returns an empty array.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.IVariableExpandable#getChildren()
     */
    public PDTDebugElement[] getChildren()
    {
        PDTDebugElement children[] = null;
        children = EMPTYCHILDREN;
        return children;
    }
}
