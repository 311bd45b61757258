package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExpr2;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExprBase;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionNodeAction;
import com.ibm.debug.pdt.internal.epdc.EStdExprNode;

import java.util.ArrayDeque;
import java.util.HashMap;

import org.eclipse.debug.core.DebugEvent;

/**
 * Expression whose nodes are built and updated from ECPMonitorExpr2 node lists.
 */
public class Expression2 extends ExpressionBase
{
    private static final long serialVersionUID = 20050525L;
    
    //
    // Members
    //
    protected HashMap<String, Integer> fSavedReps;      // saved representation indexes, keyed by expr node .getKey
    /**
     * Queue of representation requests built while nodes are restored. It is created on first use
     * and transient, so it is null after construction without restores or after deserialization.
     */
    private transient ArrayDeque<EPDC_Request> fPendingRequests;
    private final static transient EPDC_Request [] EMPTYREQUESTS = new EPDC_Request[0];
    
    
    public Expression2(DebuggeeProcess owningProcess, ECPMonitorExpr2 epdcMonitoredExpr, HashMap<String, Integer> savedReps, DebugEngine debugEngine)
    {
        super(owningProcess, epdcMonitoredExpr, debugEngine);
        fSavedReps = savedReps;
        
        // Runs during construction so the initial nodes exist and saved representations are queued
        // before the caller gets the object.
        update(epdcMonitoredExpr);
    }
    
    @Override
	protected void update(ECPMonitorExprBase epdcMonitoredExpr)
    {
	_epdcMonitoredExpr = epdcMonitoredExpr;
	ECPMonitorExpr2 newExpr = (ECPMonitorExpr2)_epdcMonitoredExpr;
	EStdExprNode[] nodes = newExpr.getExprNodes();

	//
	// Subsequent syncs can return no nodes;
	// key off of the expression changed bit
	//
	if (nodes.length == 0 && newExpr.hasChanged())
	{ // update root node
	    // With no nodes and the changed bit set, only the root is told to refresh. With no nodes
	    // and no changed bit, nothing happens.
	    ExprNodeBase rootNode = getRootNode();
	    if (rootNode != null)
	    {
		rootNode.fireChangeEvent(DebugEvent.STATE);
	    }
	}
	else
	{
	    // Nodes are handled in array order. A new node's parent is found with findNode, so a
	    // parent must already exist or come earlier in the array, or parentNode is null.
	    for (int i = 0; i < nodes.length; i++)
	    {
		EStdExprNode chgdNode = nodes[i];
		ExprNodeBase oldNode = findNode(chgdNode.getId());  // searchs all levels
		if (null == oldNode)
		{
		    ExprNodeBase parentNode = findNode(chgdNode.getParentID());
		    ExprNodeBase newNode;

			if (isLocalVariable())
			{
			    newNode = new ExprNodeLocal(chgdNode, parentNode, this, getDebugEngine());
			}
			else
			{
                	    newNode = new ExprNode(chgdNode, parentNode, this, getDebugEngine());
			}
			addNode(newNode, parentNode);
		    // restore rep for node (must be done before fire  creationEvent so clients see updated info)
		    restoreReps(newNode);
		    // Only a new root fires a creation event; child nodes are added without one.
		    if (newNode.isRootNode())
		    {
			newNode.fireCreationEvent();
		    }
		}
		else if (chgdNode.isNodeReplaced())
		{
		    // The parent is taken from the old node's parent ID, not the incoming node's.
		    ExprNodeBase parentNode = findNode(oldNode.getParentID());
		    ExprNodeBase newNode;
			if (isLocalVariable())
			{
			    newNode = new ExprNodeLocal(chgdNode, parentNode, this, getDebugEngine());
			}
			else
			{
                	    newNode = new ExprNode(chgdNode, parentNode, this, getDebugEngine());
			}
		    replaceNode(oldNode, newNode);
		    if (newNode.isRootNode())
		    {
			// Local subclasses such as ExpressionLocal2 make fireChangeEvent do nothing, so for
			// locals an ExpressionChangedEvent is also queued.
			fireChangeEvent(DebugEvent.CONTENT);
			if (isLocalVariable())
			{
		    	    addEvent(new ExpressionChangedEvent(this, this));
			}
		    }
		    else
		    {
			newNode.getParentElement().fireChangeEvent(DebugEvent.CONTENT);
		    }
		}
		else if (chgdNode.isNodeUpdated())
		{
		    oldNode.update(chgdNode);
		    oldNode.fireChangeEvent(DebugEvent.STATE);
		}
	    }
	}
    }
    
    private void restoreReps(ExprNodeBase node)
    {
        // -1 means no saved representation for this key.
        int savedRepIndex = getSavedRep(node.getKey());
        if (savedRepIndex != -1) // if found, retrieve label associated with stored rep
        {
            try
            {
		    EPDC_Request request = node.changeRepresentation(node.getRepresentations()[savedRepIndex], false);
		    // A null request or an engine failure drops the saved entry, so it is not retried on
		    // later restores.
		    if (request == null)
		    {
        	        removeSavedRep(node.getKey());
		    }
		    else  // use temp FIFO q for reqs
		    {
		        addPendingRequest(request);
		    }
            }
            catch (EngineRequestException e)
            {
                removeSavedRep(node.getKey());
            }
        }
	}
    
    /**
     * Get label for specified action
     * 
     * @param idx
     * 
     * @return
     * Label (specified by type)
     */
    public String getActionLabel(int idx)
    {
   	return ((ECPMonitorExpr2) _epdcMonitoredExpr).getActionLabel(idx);
    }
    
    /**
     * Allow client to invoke action for specified node
     * 
     * @param nodeID     node ID of node for which action is to be performed
     * @param actionID id for action
     */
    public void doNodeAction(int nodeID, int actionID) throws EngineRequestException
    {
        EReqExpressionNodeAction request = new EReqExpressionNodeAction(getId(), nodeID, actionID, getEngineSession());
        getDebugEngine().processRequest(request);
        ((PDTDebugTarget) getDebugTarget()).markMemBlksChanged(true);  // force refresh of mem blks
    }
    
    @Override
    protected void doCleanupDetails()
    {
        if (fPendingRequests != null)  // may not yet be initialized since this is inline in cstr
        {
			fPendingRequests.clear();
        }
    	}

    private void addPendingRequest(EPDC_Request request)
    {
        if (request == null)
        	return;

        if (fPendingRequests == null)
        {
            fPendingRequests = new ArrayDeque<EPDC_Request>();
        }
        fPendingRequests.add(request);
    }

    /**
     * Drains the queue. A second call returns an empty array until more requests are queued, and
     * EMPTYREQUESTS is the same array every time.
     */
    EPDC_Request[] getPendingRequests() 
    {
        if (fPendingRequests == null)
        {
            return EMPTYREQUESTS;
        }
        EPDC_Request [] requests = fPendingRequests.toArray(new EPDC_Request[fPendingRequests.size()]);
        fPendingRequests.clear();
        return requests;
    }
    
// REPRESENTATIONS
		
    /** 
     * set representation for specified node
     *
     * @param repIndex index of full expr relative to list
     *                               <p>-1 indicates default</p>
     */
    @Override
    protected void setSavedRep(String key, int repIndex)
    {
	if (fSavedReps == null)
	{
	    // Resetting to the default when nothing is saved does not allocate the map.
	    if (repIndex == -1)
	    {
		return;  // nothing to do 
	    }
            fSavedReps = new HashMap<String, Integer>();
	}

	if (repIndex == -1)
	{
	    fSavedReps.remove(key);
	}
	else
	{
	    fSavedReps.put(key, repIndex);
	}
    }

    /**
     * get saved representation index
     *
     * @param  key to map to its associated rep
     * @return saved rep index, or -1 if none is saved
     */
    public int getSavedRep(String key)
    {
	// Returns -1 both when the map is absent and when the key is missing.
	if (fSavedReps != null && fSavedReps.containsKey(key))
	{
	    return fSavedReps.get(key).intValue();
	}
	return -1;
    }

    /**
     * Set saved representations.  This is purely for use by workspace save/restore.
     *
     * @param reps
     */
    protected void setSaveReps(HashMap<String, Integer> reps)
    {
	fSavedReps = reps;
    }
    
    /**
     * remove a representation from the table
     *
     * @param key to map to its associated rep
     */
    @Override
    void removeSavedRep(String key)
    {
	if (fSavedReps != null)
	{
	    fSavedReps.remove(key);
	}
    }

    /**
     * Get saved representations.  This is purely for use by workspace save/restore.
     *
     * @return saved representations
     */
    protected HashMap<String, Integer> getSavedReps()
    {
	return fSavedReps;
    }
    // called from child to add its properties to request
    @Override
	void addProperties(EPDC_Request request)
    {
	// Property 7 carries the whole map, which can be null.
	request.putProperty(new EPDC_Request.EProperty(7, fSavedReps));
    }
}
