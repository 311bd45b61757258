/*
 * Adds the IVariableLocal contract to the scalar expression node without changing its value or
 * update behaviour. Both event hooks are empty, so no model events fire when these nodes are
 * created or discarded.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.IVariableLocal;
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
public class ScalarExprNodeLocal extends ScalarExprNode implements IVariableLocal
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
    public ScalarExprNodeLocal(EStdTreeNode in_node, ExprNodeBase in_parent, Expression in_expr,
        DebugEngine in_engine)
    {
        // Representation setup is done entirely by the scalar node constructor; this variant keeps
        // no state of its own.
        super(in_node, in_parent, in_expr, in_engine);        
    }

    /*
     * This method is overridden so that no creation event is reported for
     * expression nodes.
     * 
	 * @see com.ibm.debug.pdt.internal.core.IVariableLocal#fireCreationEvent()
     */
    public void fireCreationEvent()
    {
    }

    /*
     * This method is overridden so that no terminate event is reported for
     * expression nodes.
     * 
	 * @see com.ibm.debug.pdt.internal.core.IVariableLocal#fireTerminateEvent()
     */
    public void fireTerminateEvent()
    {
    }
}
