/*
 * Wraps an expression node as an Eclipse IValue. Every query is forwarded to the node, and
 * getVariables turns the node's children into variables, converting an engine request failure into
 * a DebugException. The value belongs to the node's debug target and reports the node's model
 * identifier.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTDebugElement;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * The value of an expression node: its value string and type come from the node, and its
 * variables are the node's children.
 */
public class NodeValue extends DebugElement implements IValue
{
	private ExprNodeBase fNode;

	public NodeValue(ExprNodeBase node)
	{
		super(node.getDebugTarget());
		fNode = node;
	}

	@Override
	public String getModelIdentifier()
	{
		return fNode.getModelIdentifier();
	}

	@Override
	public String getReferenceTypeName() throws DebugException
	{
		return fNode.getReferenceTypeName();
	}

	@Override
	public String getValueString() throws DebugException
	{
		return fNode.getValueString();
	}

	@Override
	public boolean isAllocated() throws DebugException
	{
		return fNode.isAllocated();
	}

	/**
	 * Children not yet retrieved are fetched from the engine; a failed request gives a
	 * DebugException with code 5012.
	 */
	@Override
	public IVariable[] getVariables() throws DebugException
	{
		PDTDebugElement[] children;
		try
		{
			children = fNode.getChildren();
		}
		catch (EngineRequestException e)
		{
			// The engine error's message is kept, but the original exception is not attached as
			// the cause.
			throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, e.getMessage(), null)); //$NON-NLS-1$
		}

		IVariable[] variables = new IVariable[children.length];
		// arraycopy checks each element at run time, so a child that is not an IVariable throws
		// ArrayStoreException.
		System.arraycopy(children, 0, variables, 0, children.length);
		return variables;
	}

	@Override
	public boolean hasVariables() throws DebugException
	{
		return fNode.hasChildren();
	}
}
