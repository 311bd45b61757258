/*
 * Decodes a tree of expression nodes from a reply buffer, in which each node holds byte offsets to
 * its first child, its next sibling and its data. The constructor builds the subtree by recursion:
 * it decodes the first child at its offset, then follows each child's next-sibling offset until
 * one is zero, setting every child's parent id to this node's id. The getters read the decoded
 * state, writeEPDC dumps the subtree recursively, and addNodes flattens it.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * EStdTreeNode data
 * <p>
 * [Deprecated]
 *
 */
@Deprecated
public class EStdTreeNode extends EStdExprNodeBase {
	private int                _level;
	/**
	 * Holds one less than the index on the wire, so a wire index of 1 is stored as 0.
	 */
	private int                _numChild; // layman's index
	private EStdGenericNode    _nodeData;
	private ArrayList<EStdTreeNode>  _children;
	/**
	 * Shared by every node without a child list, so getNodes never returns null.
	 */
	private static final EStdTreeNode[] EMPTYNODES = new EStdTreeNode[0];
	private int _offsetNextSibling;
	private int _numChildren;
	
	public EStdTreeNode(byte[] byteBuffer, DataInputStream inStream, EPDC_EngineSession session) throws IOException
	{
		super(byteBuffer, inStream, session);
		_nodeID    = inStream.readInt();
		_level     = inStream.readUnsignedShort();
		_numChild  = inStream.readUnsignedShort() - 1; // Change to layman's value
		_numChildren = inStream.readUnsignedShort();
		// The list is created only when the reported child count is positive; otherwise it stays
		// null.
		if( _numChildren > 0 )
			_children = new ArrayList<EStdTreeNode>(_numChildren);
		// Newer protocol levels carry language and type bytes here; older ones still have two
		// bytes at this place, which are skipped so later fields stay aligned.
		if (getEPDCVersion() > 306) {
			_languageID = inStream.readByte();
			_typeIndex = inStream.readByte();
		}
		else inStream.skipBytes(2);
		inStream.skipBytes(4); // Reserved
		int offsetFirstChild = inStream.readInt();
		if( offsetFirstChild != 0 )	/* has children */ {
			DataInputStream prefixStream = new OffsetDataInputStream(byteBuffer, offsetFirstChild);
			// Each child's constructor reads its own next-sibling offset only after decoding its
			// own children, so the whole child subtree is built before the loop below reads that
			// offset.
			EStdTreeNode firstChild = new EStdTreeNode( byteBuffer, prefixStream, session);
			firstChild.setParentID(_nodeID);
			_children.add( firstChild);
			EStdTreeNode prevChild = firstChild;
			int offsetNextChild;
			// The sibling chain ends at an offset of zero; children are added in chain order.
			while( (offsetNextChild = prevChild.getNextSiblingOffset()) != 0) {
				prefixStream = new OffsetDataInputStream(byteBuffer, offsetNextChild);
				EStdTreeNode sibling = new EStdTreeNode(byteBuffer, prefixStream, session);
				sibling.setParentID(_nodeID);
				_children.add( sibling);
				prevChild = sibling;
			}
		}
		inStream.skipBytes(8); // 2 pointers Reserved
		// Stored for the parent's loop, which uses it to find the node after this one.
		_offsetNextSibling = inStream.readInt();
		inStream.skipBytes(4); // Reserved
		int offsetData = inStream.readInt();
		// Node data is decoded from whatever offset is given, with no zero check.
		_nodeData = EStdGenericNode.decodeEStdGenericNodeStream(byteBuffer, new OffsetDataInputStream(byteBuffer, offsetData), session);
	}

	public EStdGenericNode getTreeNodeData()
	{
	    return _nodeData;
	}
	
	public EStdTreeNode[] getNodes()
	{
		// Returns a new array on each call, so callers can't change the child list through it.
		if(_children == null) return EMPTYNODES; // No children
	    return _children.toArray( new EStdTreeNode[ _children.size()] );
	}

	@Override
	public int getChildNum()
	{
	    return _numChild;
	}
	
	private int getNextSiblingOffset()
	{
		return _offsetNextSibling;
	}

	@Override
	public String getName()
	{
	    return _nodeData.getName();
	}

	@Override
	public String getType()
	{
	    return _nodeData.getType();
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException {
		EPDC_DumpUtils.writeVariable(os, "Node_ID", getId());
		EPDC_DumpUtils.writeVariable(os, "Level_Of_Node", _level);
		EPDC_DumpUtils.writeVariable(os, "Index", getChildNum());
		EPDC_DumpUtils.writeVariable(os, "# of children returned", getNumChildren());
		EPDC_DumpUtils.writeVariable(os, "Language_ID", getLanguageID());
		EPDC_DumpUtils.writeVariable(os, "Type_Index", getTypeIndex());
		if (_nodeData != null) {
			EPDC_DumpUtils.beginStructure(os, "Node_Data");
			_nodeData.writeEPDC(os);
			EPDC_DumpUtils.endStructure(os);
		} else
			EPDC_DumpUtils.writeVariable(os, "Node_Data", "NULL");
		EStdTreeNode[] nodes = getNodes();
		if (nodes.length > 0)
		{
			EPDC_DumpUtils.beginStructure(os, "Child nodes["+nodes.length+"]");
			// Only the first 10 child nodes are dumped
			int maxNodePrint = Math.min(nodes.length, 10);
			// A node with 25 children is labelled "Child nodes[25]" but only nodes 0 to 9 are
			// written; each of those dumps its own children the same way.
			for (int i=0; i < maxNodePrint; i++) {
				EPDC_DumpUtils.beginStructure(os, "Node["+nodes[i].getId()+"]");
				nodes[i].writeEPDC(os);
				EPDC_DumpUtils.endStructure(os);
			}
			EPDC_DumpUtils.endStructure(os);
		}
	}

	@Override
	public boolean hasChildren() {
		// Uses the count read from the wire, not the size of the decoded child list.
		if (_numChildren > 0)
			return true;
		return false;
	}

	@Override
	public int getNumChildren() {
		return _numChildren;
	}
	
	/**
	 * Appends descendants depth-first, each node before its children: for A with children B (child
	 * C) and D, the list receives B, C, D, and A itself is not added.
	 */
	public void addNodes(List<EStdTreeNode> nList) {
		if (!hasChildren())
			return;
		EStdTreeNode[] nodes = getNodes();
		for (int i = 0; i < nodes.length; i++) {
			nList.add(nodes[i]);
			nodes[i].addNodes(nList);
		}
	}

	@Override
	public int getBaseIndex() {
		return 0;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isValueChanged() {
		return true;
	}

	@Override
	public String getDescription() {
		return "(Deprecated) Standard Tree node (<310)";
	}

	
}
