/*
 * Models a struct expression node whose child count is taken from the engine's EStdStructItem when
 * the node is built. Expanding the children is left to AggregateExprNode. Representations never
 * apply, so no current representation is reported.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EStdStructItem;
import com.ibm.debug.pdt.internal.epdc.EStdTreeNode;

/**
 * 
 * This class represents a Struct expression node in the IExpressionNode tree
 * created in a DynamicExpression for use by the debug engine. A Struct node
 * always refers to a data item under the EStdStructItem Pi tree node.
 * 
 * @deprecated Do not use.
 */
@Deprecated
public class StructExprNode extends AggregateExprNode
{
	/*
	 * This constructor create the Struct expression node and then sets the
	 * number of children from the item count of the data item associated
	 * the node. This constructor is to be called only by other parts of the
	 * PDT engine, and not outside.
	 * 
	 * @param in_node The Struct expression tree Pi node.
	 * @param in_parent The parent node of this node.
	 * @param in_expr The expression creating this node.
	 * @param in_engine Debug engine instance for this debug session.
	 */
    StructExprNode(EStdTreeNode in_node, ExprNodeBase in_parent, Expression in_expr,
        DebugEngine in_engine)
    {
        super(in_node, in_parent, in_expr, in_engine);
        // Throws ClassCastException unless the tree node carries an EStdStructItem; the cast reads
        // in_node directly, not a stored field.
        EStdStructItem item = (EStdStructItem) in_node.getTreeNodeData();
        // An item count of 3, for example, makes the node report three children to be expanded.
        setNumberOfChildren(item.getItemCount());
    }

    /*
     * Method overidden to return null. Representations are never
     * applicable for a struct.
     * 
     * Return the representation currently used to display the data for
     * this expression node.
     * 
     * @return The current representation for this node.
     * 
     * @see com.ibm.debug.pdt.internal.core.model.IVariableExpandable#getCurrentRepresentation()
     */
    public Representation getCurrentRepresentation()
    {
        // Callers must handle null here, unlike the scalar and pointer nodes, which index their
        // representation arrays.
        return null;
    }
}
