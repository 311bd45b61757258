package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;

/**
 * Fields common to expression nodes; subclass constructors fill them from the buffer.
 */
public abstract class EStdExprNodeBase extends EPDC_Structures
{
	int   _nodeID;							// Each node must have a node ID (uniquely identifies it) for expansion of nodes. 
	/**
	 * Zero means no parent, and isRootNode depends on that.
	 */
	int   _parentID      = 0;				// The parent node ID of this node.
	int _languageID;					// id of the language that node belongs to
	int _typeIndex;						// index value of the node type

	public EStdExprNodeBase(byte[] byteBuffer, DataInputStream buffer, EPDC_EngineSession eps)
	{
		super(byteBuffer, buffer, eps);
	}
	
	/**
	 *
	 * Returns the ID of this node.
	 * 
	 * @return ID
	 * 
	 */
	public int getId()
	{
		return _nodeID;
	}
	
	/**
	 *
	 * Gets the parent node ID of this node.
	 * 
	 * @return Parent node ID
	 * 
	 */
	public int getParentID()
	{
		return _parentID;
	}

	/**
	 * Package-private, so only classes in this package can change a node's parent.
	 */
	void setParentID(int parentID)
	{
		_parentID = parentID;
	}
	
	/**
	 *
	 * Returns the languageID of this node
	 * 
	 * @return language ID
	 * 
	 */
	public int getLanguageID()
	{
		return _languageID;
	}

	/**
	 *
	 * Returns the type index of this node
	 * 
	 * @return type index
	 * 
	 */
	public int getTypeIndex()
	{
		return _typeIndex;
	}

	/**
	 *
	 * Indicates whether the node is a root node
	 * 
	 * @return true if node is a root node, false otherwise
	 * 
	 */
	public boolean isRootNode()
	{
		// Any node whose parent ID is zero counts as a root.
		if( getParentID() == 0 )
			return true;
		return false;
	}

	public abstract String         getName();					
	public abstract String		   getType();  
	public abstract int            getChildNum();
	public abstract boolean        hasChildren(); 
	public abstract int            getNumChildren(); 
	public abstract int            getBaseIndex();
	public abstract boolean        isReadOnly();
	public abstract boolean        isValueChanged();
}
