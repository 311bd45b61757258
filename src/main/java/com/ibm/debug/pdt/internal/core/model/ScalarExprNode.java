/*
 * Wraps a scalar data item from the engine's expression tree as a leaf node that reports its
 * formatted value, its current representation and whether it has changed. The value and
 * representation getters both go through getItem, which casts the stored _node to a tree node
 * carrying an EStdScalarItem. update replaces _node with a node from the engine, and it compares
 * the old and new values before the swap. Child queries always report none.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTDebugElement;
import com.ibm.debug.pdt.internal.epdc.EStdExprNodeBase;
import com.ibm.debug.pdt.internal.epdc.EStdScalarItem;
import com.ibm.debug.pdt.internal.epdc.EStdTreeNode;

/**
 * 
 * This class represents a Scalar expression node in the IExpressionNode tree
 * created in a DynamicExpression for use by the debug engine. A Scalar node
 * always refers to a data item under the EStdScalarItem Pi tree node.
 * 
 * @deprecated Do not use.
 */
@Deprecated
public class ScalarExprNode extends ExprNodeBase
{
	/*
	 * This constructor create the scalar expression node and then saves the
	 * current list of available representations, if there are any, for the
	 * data item associated the node. This constructor is to be called only
	 * by other parts of the PDT engine, and not outside.
	 * 
	 * @param in_node The Scalar expression tree Pi node.
	 * @param in_parent The parent node of this node.
	 * @param in_expr The expression creating this node.
	 * @param in_engine Debug engine instance for this debug session.
	 */
    ScalarExprNode(EStdTreeNode in_node, ExprNodeBase in_parent, Expression in_expr,
        DebugEngine in_engine)
    {
        super(in_node, in_parent, in_expr, in_engine);
        // getItem depends on _node, so this must follow the superclass constructor; the array set
        // up here is later indexed by getCurrentRepresentation.
        setupRepresentations(getItem().getArrayOfReps());
    }

    /*
     * Get the value string of the data item associated with this node. This is a
     * representation of the data, formatted in the current representation.
     * 
     * NOTE: This string is internally formatted that represents the data item
     * address or value. It is not a string designed to be viewed as in a parallel 
     * variable viewer name column.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.Variable#getRawValueString()
     */
    public String getRawValueString()
    {
        // Reflects the node most recently stored by update, so its result changes after each
        // update.
        return getItem().getValue();
    }

    /*
     * This method is called by the DynamicExpression to determine if the node has any 
     * tree children. This call is overidden here to always return zero since the 
     * scalar node is always a simple data type.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.ExprNodeBase#getNumChildren()
     */
    public int getNumChildren()
    {
        return 0;
    }

    /*
     * This method is called by the DynamicExpression to determine whether the 
     * scalar expression node contains any tree children. For a scalar node,
     * there are never any children, so this always method returns false. To
     * get actual children in the expression tree, call the getNumChildren()
     * method.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.IVariableValue#hasChildren()
     */
    public boolean hasChildren()
    {
        return false;
    }

    /*
     * Since children can never exist in a scalar expression node, this method
     * always returns an empty array.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.IVariableExpandable#getChildren()
     */
    public PDTDebugElement[] getChildren()
    {
        PDTDebugElement children[] = null;
        // Returns the shared EMPTYCHILDREN field rather than allocating a new array on each call.
        children = EMPTYCHILDREN;
        return children;
    }
    
    /*
     * This method is call to get the current representation information for this
     * scalar expression node.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.IVariableExpandable#getCurrentRepresentation()
     */
    public Representation getCurrentRepresentation()
    {
        // Representation numbers from the engine start at 1, so a current rep of 2 maps to
        // _availableReps[1]; a value of 0 or one above the array length throws
        // ArrayIndexOutOfBoundsException.
        return _availableReps[getItem().getCurrentRep() - 1];
    }

    /*
     * Return the current pi tree node for this node.
     * 
     * @return The EStdScalarItem contained in this node.
     */
    private EStdScalarItem getItem()
    {
        EStdTreeNode node = (EStdTreeNode) _node;
        // Throws ClassCastException if the node's payload is not an EStdScalarItem, so update must
        // receive a scalar tree node.
        EStdScalarItem item = (EStdScalarItem) node.getTreeNodeData();
        
        return item;
    }

    /*
     * Update the current Scalar expression node.
     * 
     * @param na_node The new pi tree node that is to replace the old pi tree node
     * in this expression node.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.ExprNodeBase#update(com.ibm.debug.pdt.internal.epdc.EStdExprNodeBase)
     */
    protected boolean update(EStdExprNodeBase na_node)
    {
        EStdTreeNode node = (EStdTreeNode) na_node;
        EStdScalarItem newItem = (EStdScalarItem) node.getTreeNodeData();
        
        // Read while _node still holds the previous item; moving this below the assignment would
        // compare the new value with itself.
        String curValue = getRawValueString();
        
        // Marks a change only when the old value is non-null, differs from the new value, and
        // flags are not suppressed; e.g. "5" replaced by "6" sets the flag, while "5" replaced by
        // "5" leaves it as it was.
        if (curValue == null || curValue.equals(newItem.getValue()) || (isSuppressChangeFlags() == true))
        {
        }
        else
        {
            setChanged();
        }

        _node = na_node;

        // With flags suppressed the method always reports an update; otherwise it returns
        // isChanged().
        if (isSuppressChangeFlags() == true)
            return true;
        else
            return isChanged();
    }
}
