/*
 * Wraps a monitored expression reported by the engine. The engine's packet answers the queries for
 * ID, string and state, while subclasses build a tree of nodes from that packet through addNode,
 * replaceNode and removeNode. Each node is reachable two ways: through its parent's child list,
 * and through an ID map that findNode reads and that every access locks on the map itself. remove,
 * enable and disable only send requests, and restore sends a new monitor request built from the
 * saved packet.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTDebugElement;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExprBase;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqExpression;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionDisable;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionEnable;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionFree;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base of the monitored expressions. It holds the engine's monitor packet and the tree of nodes
 * built from it: the root node is the one child of the expression, every other node a child of its
 * parent node, and all nodes are found by their engine ID. Only the packet is kept in a saved
 * profile; restore() monitors the expression again from it.
 */
public abstract class ExpressionBase extends DebugModelObject implements Serializable
{
	private static final long serialVersionUID = 20051011L;

	/**
	 * The engine's latest packet for this monitor and the only state written to a saved profile.
	 * It supplies the ID, string, context, thread and statement number that restore reuses.
	 */
	protected ECPMonitorExprBase _epdcMonitoredExpr;

	private transient ExprNodeBase fRootNode;
	/**
	 * Maps engine node IDs to nodes. Entries are added by addNode and replaceNode and removed only
	 * through removeNodeID.
	 */
	private transient HashMap<Integer, ExprNodeBase> fNodes = new HashMap<Integer, ExprNodeBase>();
	/**
	 * Not saved, so it is false for an expression read back from a profile.
	 */
	private transient boolean fSuppressChangeFlags = false;

	ExpressionBase(DebuggeeProcess owningProcess, ECPMonitorExprBase epdcMonitoredExpr, DebugEngine debugEngine)
	{
		super(debugEngine, owningProcess);
		_epdcMonitoredExpr = epdcMonitoredExpr;
	}

	/**
	 * Brings the node tree up to date with a new packet for this monitor.
	 */
	protected abstract void update(ECPMonitorExprBase monitorExpr);

	/**
	 * Adds the properties the engine's reply must carry back when this expression is monitored
	 * again.
	 */
	abstract void addProperties(EPDC_Request request);

	/**
	 * Records the representation index chosen for the node with this key.
	 */
	abstract void setSavedRep(String key, int rep);

	abstract void removeSavedRep(String key);

	public ECPMonitorExprBase getEPDCMonitoredExpression()
	{
		return _epdcMonitoredExpr;
	}

	public int getId()
	{
		return _epdcMonitoredExpr.getId();
	}

	public String getExpressionString()
	{
		return _epdcMonitoredExpr.getExpressionString();
	}

	public boolean isEnabled()
	{
		return _epdcMonitoredExpr.isEnabled();
	}

	protected boolean isDisabled()
	{
		return _epdcMonitoredExpr.isDisabled();
	}

	public boolean isDeferred()
	{
		return _epdcMonitoredExpr.isDeferred();
	}

	public boolean isReadOnly()
	{
		return _epdcMonitoredExpr.isReadOnly();
	}

	public boolean isLocalVariable()
	{
		return _epdcMonitoredExpr.isLocalVariable();
	}

	public boolean isSuppressChangeFlags()
	{
		return fSuppressChangeFlags;
	}

	public void setSuppressChangeFlags(boolean suppress)
	{
		fSuppressChangeFlags = suppress;
	}

	public void addEventListener(IExpressionEventListener eventListener)
	{
		addListener(eventListener);
	}

	public ExprNodeBase getRootNode()
	{
		return fRootNode;
	}

	/**
	 * Returns null for an ID that was never added or whose node has already been removed from the
	 * map.
	 */
	public ExprNodeBase findNode(int nodeID)
	{
		synchronized (fNodes)
		{
			return fNodes.get(nodeID);
		}
	}

	/**
	 * A node without a parent becomes the root node.
	 */
	protected void addNode(ExprNodeBase node, ExprNodeBase parentNode)
	{
		// The map entry is made before the node is attached, so the node can be found by its ID as
		// soon as it is in the tree.
		synchronized (fNodes)
		{
			fNodes.put(node.getId(), node);
		}
		if (parentNode == null)
		{
			fRootNode = node;
			// The root is a child of the expression itself, which is why getOwner falls back to
			// this object when a node has no parent element.
			addChild(node, false);
		}
		else
		{
			parentNode.addChild(node, false);
		}
	}

	/**
	 * The new node takes the old node's place among its parent's children. The old node and its
	 * subtree are cleaned up, which drops their IDs.
	 */
	protected void replaceNode(ExprNodeBase oldNode, ExprNodeBase newNode)
	{
		PDTDebugElement parent = getOwner(oldNode);
		// For the root node the owner is the expression. removeChild reports the old node's
		// position, or a negative value when the node was not found among the children.
		int index = parent.removeChild(oldNode, false);
		synchronized (fNodes)
		{
			// The entry is made after removeChild. If the new node reuses the old node's ID,
			// dropping the old IDs during removal therefore cannot remove the new entry.
			fNodes.put(newNode.getId(), newNode);
		}
		// The root is swapped as well, so getRootNode never returns the node that was just
		// detached.
		if (oldNode == fRootNode)
			fRootNode = newNode;
		// When the old node was not found, the new node is appended. Otherwise it takes the same
		// slot: an old index of 2 leaves the new node third among the children.
		if (index < 0)
			parent.addChild(newNode, false);
		else
			parent.putChild(newNode, index);
	}

	/**
	 * Removes the node and its subtree and returns its former index among its parent's children,
	 * or -1.
	 */
	protected int removeNode(ExprNodeBase node)
	{
		// Clearing the root first keeps getRootNode from returning a detached node. The ID map is
		// not changed directly here.
		if (node == fRootNode)
			fRootNode = null;
		return getOwner(node).removeChild(node, false);
	}

	/**
	 * Called as a node is cleaned up.
	 */
	void removeNodeID(int nodeID)
	{
		synchronized (fNodes)
		{
			fNodes.remove(nodeID);
		}
	}

	/**
	 * The root node hangs from the expression itself.
	 */
	private PDTDebugElement getOwner(ExprNodeBase node)
	{
		PDTDebugElement parent = node.getParentElement();
		return parent == null ? this : parent;
	}

	/**
	 * Asks the engine to free the monitor; its deleted packet then removes the expression.
	 */
	public void remove() throws EngineRequestException
	{
		// No local state changes here; the expression stays in the model until the engine's reply
		// arrives.
		getDebugEngine().processRequest(new EReqExpressionFree(getId(), getEngineSession()));
	}

	/**
	 * Asks the engine to evaluate the monitor again; its packet then marks the expression enabled.
	 */
	public void enable() throws EngineRequestException
	{
		getDebugEngine().processRequest(new EReqExpressionEnable(getId(), getEngineSession()));
	}

	/**
	 * Asks the engine to stop evaluating the monitor; its packet then marks the expression disabled.
	 */
	public void disable() throws EngineRequestException
	{
		getDebugEngine().processRequest(new EReqExpressionDisable(getId(), getEngineSession()));
	}

	/**
	 * Queues the ended event for the listeners of an expression that the engine has removed.
	 */
	void prepareToDie()
	{
		addEvent(new ExpressionEndedEvent(this, this));
	}

	/**
	 * Monitors the saved expression again in the target process, with the saved context, thread
	 * and statement, unless the process already monitors the same expression.
	 */
	void restore(DebuggeeProcess targetProcess) throws EngineRequestException
	{
		// The lookup uses the saved packet, so restoring the same profile into a process twice
		// does not create a second monitor of the expression.
		if (ProgramProfile2.getMonitoredExpression(targetProcess, _epdcMonitoredExpr) != null)
			return;

		EPDC_EngineSession engineSession = targetProcess.getEngineSession();
		// The expression is rebuilt from the saved context, string and thread ID, but in the
		// target process's session rather than the one the packet came from.
		EStdExpression2 expr = new EStdExpression2(_epdcMonitoredExpr.getContext(),
				getExpressionString(),
				_epdcMonitoredExpr.getThreadID(),
				0,
				engineSession);
		EReqExpression request = new EReqExpression((byte) -128, // radix
				_epdcMonitoredExpr.getType(), // monitor type
				expr,
				null, null, null,
				_epdcMonitoredExpr.getStmtNumber(),
				engineSession);
		// Subclass properties must be added before processRequest, because the request is sent
		// exactly as it stands at that point.
		addProperties(request);
		targetProcess.getDebugEngine().processRequest(request);
	}

	@Override
	public String getLabel()
	{
		return getExpressionString();
	}
}
