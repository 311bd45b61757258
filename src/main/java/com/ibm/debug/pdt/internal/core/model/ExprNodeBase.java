package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.IPDTDebugTracer;
import com.ibm.debug.pdt.internal.core.IPDTDebugTracerTarget;
import com.ibm.debug.pdt.internal.core.IPartitionCache;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugElement;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepGetNodeExpression;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionRepTypeSet;
import com.ibm.debug.pdt.internal.epdc.EReqExpressionValueModify;
import com.ibm.debug.pdt.internal.epdc.EReqGetNodeExpression;
import com.ibm.debug.pdt.internal.epdc.EStdExprNodeBase;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * Base for all classes that abstract data for EPDC monitor node
 * entries.  Classes that extend this are expected to implement their
 * own event updates/reporting for
 *      creation
 *      modification
 *      thread-suspension
 * Should implement a "set" mask for the changed values
 * to save multiple gets during stack frame notification
 *
 */
public abstract class ExprNodeBase extends DebugModelObject implements IVariable, IPartitionCache
{
  protected static final Representation[] EMPTYREPRESENTATIONS = new Representation[0];
  protected Representation[] _availableReps = EMPTYREPRESENTATIONS;

  private String fKey;
  protected EStdExprNodeBase	_node;
  
  protected ExpressionBase _monitoredExpr; // The expression that rooted this node.
  
  private IValue fValue;  //Single value for this variable
  private int fEditOffset;

  protected ExprNodeBase()
  {
  }

  /**
   * Constructs a new node for the given monitor node packet
   * 
   * @param node the monitor node packet that this node will represent.
   */
  protected ExprNodeBase (EStdExprNodeBase node,
                          ExprNodeBase parentNode,
                          ExpressionBase expr,
                          DebugEngine debugEngine)
  {
    super(debugEngine, parentNode);
    _monitoredExpr = expr;
    _node = node;
    // The key is the child numbers from the root down, e.g. "1,3" for child 3 of root 1. _node
    // must already be set, since getChildNumber reads it.
    if (parentNode == null)
      fKey = String.valueOf(getChildNumber());
    else
      fKey = parentNode.fKey + "," + getChildNumber();
  }
  
  public String getName()
  {
    return _node.getName();
  }
  
  public String getReferenceTypeName() throws DebugException
  {
    return _node.getType();
  }

  public int getId()
  {
    return _node.getId();
  }

  public int getParentID()
  {
    return _node.getParentID();    
  }
  
  public int getChildNumber()
  {
    return _node.getChildNum();
  }
  
  public abstract Representation getCurrentRepresentation();  
  
  protected void setupRepresentations(int[] reps)
  {
    // An empty list or a first entry below 1 leaves the current representations unchanged, by
    // default the shared empty array.
    if ( (reps.length == 0) || (reps[0] < 1) )
      return;
        
    _availableReps = new Representation[reps.length];
    for (int i = 0; i < reps.length; ++i)
      _availableReps[i] = getDebugEngine().getRepresentation(reps[i]);
  }
  
  public Representation[] getRepresentations()
  {
    return _availableReps;
  }

  public int getLanguageID()
  {
    return _node.getLanguageID();
  }
  
  public int getTypeIndex()
  {
    return _node.getTypeIndex();
  }
  
  /**
   * Returns the canonical name used to identify this node.
   * This is _NOT_ the name of the variable, but rather the
   * comma separated child numbers of this node and its parents.
   */
  public String getKey()
  {
    return fKey;
  }

  public EPDC_Request changeRepresentation(Representation newRep, boolean execute) throws EngineRequestException
  {
    /* No sense in re-sending if we want to just set the same rep */
    if ( (newRep == null) || (newRep.equals(getCurrentRepresentation())) )
    {
      _monitoredExpr.removeSavedRep(getKey());
      return null;
    }
    
    int repIndex = -1;
    for (int i = 0; i < _availableReps.length; i++)
    {
      if (_availableReps[i].equals(newRep) )
      {
        repIndex = i;
        break;
      }
    }
    
    // Invalid rep
    if (repIndex == -1)
      return null;
    
    // Send the request to modify the expression
    int id = _monitoredExpr.getId();

    // The engine takes a 1-based index, so the first available representation is sent as 1.
    EReqExpressionRepTypeSet request = new EReqExpressionRepTypeSet (id,
                                                                     _node.getId(),
                                                                     (short) (repIndex + 1),
                                                                     getEngineSession());
    
    // The saved rep is recorded before the request is sent and removed if the engine rejects it.
    // When execute is false it stays recorded, and the caller must send the returned request.
    _monitoredExpr.setSavedRep(getKey(), repIndex);
    if (execute)
    {
      try
      {
        // Change flags are suppressed while the request runs so a representation switch is not
        // reported as a value change; the finally block restores them even on failure.
        _monitoredExpr.setSuppressChangeFlags(true);
        getDebugEngine().processRequest(request);
      }
      catch (EngineRequestException e)
      {
        _monitoredExpr.removeSavedRep(getKey());
        throw e;
      }
      finally
      {
        _monitoredExpr.setSuppressChangeFlags(false);
      }
      return null;
    }
    else
      return request;
  }

  public abstract String getRawValueString();

  /**
   * Gets the display value of this node
   */
  public String getValueString()
  {
    String valueString = getRawValueString();
    try
    {
      // Host strings in visual order are converted to logical order for display. If a
      // NullPointerException occurs, the raw string is used as is.
      if (getEngineSession().hostBIDIStringsAreInVisualFormat())
        valueString = PDTCorePlugin.getBIDIEngine().convertVisualToLogical(valueString, true);
    }
    catch (NullPointerException npe)
    {
    }
    return PDTCoreUtils.getNullFreeDisplayString(valueString);
  }
  
  public void setValue(IValue value) throws DebugException
  {
    /* This method does nothing, value changes go through
     * the String version.
     */
    return;
  }
  
  public void setRawValue(String expression) throws DebugException
  {
    // Tracer failures are only logged and never stop the modification.
    try
    {
      // Tell the tracer we changed the node value.
      if (getDebugTarget() instanceof IPDTDebugTracerTarget)
      {
        IPDTDebugTracer[] tracerClasses = ((IPDTDebugTracerTarget)getDebugTarget()).getDebugTracers();
        for (IPDTDebugTracer tracerClass: tracerClasses)
        {
          tracerClass.traceUserAction(this, IPDTDebugTracer.VARIABLE_ACTION_EDIT, new String[] { expression });
        }
      }
    }
    catch (Exception e)
    {  // just log any exception
      PDTCoreUtils.logError(e);
    }

    // Send the request to modify the expression
    int id = _monitoredExpr.getId();
    
    EReqExpressionValueModify request = new EReqExpressionValueModify (id, _node.getId(), expression, getEngineSession());
    try
    {
      getDebugEngine().processRequest(request);
    }
    catch (EngineRequestException e)
    {
      // Engine failures are reported as a DebugException with code 5012. Memory blocks are marked
      // changed only after the engine accepts the new value.
      throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, e.getMessage(), null));
    }
    ((PDTDebugTarget)getDebugTarget()).markMemBlksChanged(true);
  }
  
  
  public void setValue(String expression) throws DebugException
  {
    // Converts back to visual order before sending, the reverse of getValueString.
    if (getEngineSession().hostBIDIStringsAreInVisualFormat())
      expression = PDTCorePlugin.getBIDIEngine().convertLogicalToVisual(expression);
    setRawValue(expression);
  }
  
  public boolean supportsValueModification()
  {            
    if (_node.isReadOnly())
      return false;
    
    if (_monitoredExpr.isReadOnly() || _monitoredExpr.isDisabled() || _monitoredExpr.isDeferred())
      return false;
    
    return true;
  }
  
  public boolean verifyValue(IValue value) throws DebugException
  {
    return true;  //TODO: try to guess intent form type of value?
  }
  
  public boolean verifyValue(String expression) throws DebugException
  {
    return true;  //TODO: try to guess intent form type of value?
  }
  
  public boolean hasValueChanged() throws DebugException
  {
    return isChanged();
  }
  
  public boolean isAllocated()
  {
    return true;
  }
  
  /* finds out how many children are available */
  public abstract int getNumChildren();

  /**
   * One value object is created lazily and reused for the life of the node.
   */
  public IValue getValue() throws DebugException
  {
    /* The value object is created once and reused */
    if (fValue == null)
      fValue = new NodeValue(this);
    return fValue;
  }

  public boolean isRootNode()
  {
    return _node.isRootNode(); 
  }

  protected abstract boolean update(EStdExprNodeBase updateNode);

  public ExpressionBase getExpression()
  {
    return _monitoredExpr;	
  }
  
  /**
   *  Implement comparison function for sorting children
   */
  @Override
  public int compareTo (PDTDebugElement o)
  {
    // Children sort by name; elements that are not nodes compare as equal.
    if(o instanceof ExprNodeBase)
      return getName().compareTo(((ExprNodeBase)o).getName());
    return 0;
  }
  
  public EStdExprNodeBase getInternalNode()
  {
    return _node;
  }

  public int getBaseIndex()
  {
    return _node.getBaseIndex();
  }
  
  public int getEditOffset()
  {
    return fEditOffset;
  }
  
  public void setEditOffset(int offset)
  {
    fEditOffset = offset;
  }
  
  protected Object     fNodeChildLock = new Object();

  private Map <Integer, PDTDebugElement> fChildIndexMap = null;
  
  static final int INITIALNUMBERINDEXTOTRACK = 100;
  
  protected void createChildIndexMap()
  {
    // Any earlier map is emptied before it is replaced, so callers must not keep using it.
    if (fChildIndexMap != null)
      fChildIndexMap.clear();
    
    fChildIndexMap = new HashMap <Integer, PDTDebugElement> (INITIALNUMBERINDEXTOTRACK);
  }
  
  @Override
  public void addChild(PDTDebugElement child, boolean fireCreationEvent)
  {
    // Children are keyed by child number and must be ExprNodeBase, because of the cast.
    if (fChildIndexMap != null)
      fChildIndexMap.put(((ExprNodeBase)child).getChildNumber(), child);
    super.addChild(child, fireCreationEvent);
  }
  
  @Override
  public void putChild(PDTDebugElement child, int idx)
  {
    if (fChildIndexMap != null)
      fChildIndexMap.put(((ExprNodeBase)child).getChildNumber(), child);
    super.putChild(child, idx);
  }
  
  @Override
  public int removeChild(PDTDebugElement child, boolean fireEvent)
  {
    if (fChildIndexMap != null)
      fChildIndexMap.remove(Integer.valueOf(((ExprNodeBase)child).getChildNumber()));
    return super.removeChild(child, fireEvent);
  }
  
  @Override
  public void removeAllChildren()
  {
    if (fChildIndexMap != null)
      fChildIndexMap.clear();
    super.removeAllChildren();
  }
  
  /**
   * The offset is a child number, matching the map key, not a position in the child list. Null is
   * returned until createChildIndexMap has been called.
   */
  public PDTDebugElement getChild(int offset)
  {
    if (!hasChildren())
      return null;

    if (fChildIndexMap != null)
      return fChildIndexMap.get(offset);
    else
      return null;
  }

  public PDTDebugElement[] getChildren(int offset, int length)
  {
    if (!hasChildren())
      return EMPTYCHILDREN;

    PDTDebugElement[] children = new PDTDebugElement[length];
    
    boolean retrieve_attempted = false;
    int i = offset;
    
    // At most one retrieval is tried per call, for the whole requested range, on the first gap.
    // Later gaps stay null, so callers must accept null entries.
    for (int j = 0; j < length; j++, i++)
    {
      children[j] = getChild(i);
      if ((children[j] == null) && (!retrieve_attempted))
      { // If we didn't get a child in the range requested
        // , attempt to get all the children, once.
        retrieve_attempted = true;
        try
        {
          // Failure is ignored; the missing children are left null.
          retrieveNodes(offset, length);
        }
        catch (EngineRequestException e)
        { // We don't care if the request fails.
        }
        children[j] = getChild(i);
      }
    }
    return children;
  }
  
  // Do nothing, aggregate and register type nodes should override.
  void retrieveNodes(int startNode, int numNodes) throws EngineRequestException
  {
    return;
  }

  @Override
  protected void doCleanupDetails()
  {
    // Cleanup unregisters this node's ID from its expression.
    _monitoredExpr.removeNodeID(getId());    
  }

  /**
   * Return whether or not the children for this node are retrieved
   */
  final boolean isChildrenRetrieved()
  {
    synchronized (fNodeChildLock)
    {
      // Children count as retrieved only when the map holds as many entries as getNumChildren
      // reports.
      if ((fChildIndexMap != null) && (getNumChildren() == fChildIndexMap.size()))
        return true;
      else
        return false;
    }
  }

  /**
   * Returns the node expression used to monitor this node.  IF this is
   * the root node (IE. it's a monitor) it will return the expression
   * string of the monitor.  Otherwise it walks the parents until the
   * monitor is hit and fills in the pieces.  Not efficient but
   * should be ok, hopefully not used much.
   * 
   * @param isAddress - if true the address of the node is wanted
   * 
   * @throws EngineRequestException 
   */
  public String getNodeExpression(boolean isAddress) throws EngineRequestException
  {
    // First try and ask for the expression.
    try
    {
      // The engine is asked first. If it lacks support or the request fails, the expression is
      // built locally below.
      if (getEngineSession().supportsNewMonitorFormat() && getEngineSession().supportsGetNodeExpression())
      {
        EReqGetNodeExpression request = new EReqGetNodeExpression(_monitoredExpr.getId(), this.getId(), getEngineSession());
        ERepGetNodeExpression reply = (ERepGetNodeExpression)getDebugEngine().processRequest(request);
        return reply.getExpression();
      }
    }
    catch(EngineRequestException e)
    {
      // ignore this exception, it'll try and compute an expression.
    }

    // C-like languages and Fortran build the expression from the parent nodes
    if (isC() || isCPP() || isUPC() || isFORTRAN())
      return getNodeExpression(null, false);
    
    // PL/I uses the node name alone.
    if (isPLI())
      return getName();
    
    // For an address, use the value of the node when it is already
    // a hex address, or convert it to hex when it is a decimal number.
    if (isAddress)
    {
      // The root's address expression is the monitored expression itself.
      if (isRootNode())
      {
        return getExpression().getExpressionString();
      }
      
      String value = getValueString();
      // Hex values are returned as is; a decimal value such as "4096" becomes "0x1000". Text that
      // is not a number is returned unchanged.
      if (value.startsWith("0x"))
        return value;
      
      try
      {
        BigInteger address = new BigInteger(value);
        return "0x" + address.toString(16);
      }
      catch(NumberFormatException e)
      {
        return value;
      }
    }
    else
      return getExpression().getExpressionString();
  }
  
  /**
   * Builds the expression from this node up to the root, each node adding its part in front.
   * Example: root expression "s", child "b", grandchild "c", none arrays, gives ".c", then ".b.c",
   * then "s.b.c". Once an array node is passed, ancestors add only their accessor and the root
   * drops its own expression string.
   */
  private String getNodeExpression(String expression, boolean childIsArray)
  {
    if (isRootNode())
    {
      if (childIsArray)
        return ((expression == null) ? getExpression().getExpressionString() : expression);
      else
        return ((expression == null) ? getExpression().getExpressionString() : (getExpression().getExpressionString() + expression));
    }
    
    ExprNodeBase parentNode = (ExprNodeBase)getParentElement();    
    String nodeName = getName();

    if (isArrayNode())
    {
   
      if (childIsArray)
        return parentNode.getNodeExpression(expression, true);
      else
        return parentNode.getNodeExpression((expression == null) ? nodeName : (nodeName + expression), true);
    }
    else
    {
      if (childIsArray)
      {
        expression = getStructAccessor() + expression;
        return parentNode.getNodeExpression(expression, false);
      }
      else
      {
        nodeName = getStructAccessor() + nodeName;
        return parentNode.getNodeExpression((expression == null) ? nodeName : (nodeName + expression), false);
      }
    }
  }
  
  /**
   * As we are typeless, the code will need to tell us if
   * it is an array.
   */
  public boolean isArrayNode()
  {
    // Element names end in "]" for C-like languages and ")" for Fortran.
    if (isC() || isCPP() || isUPC())
      return getName().endsWith("]");
    
    if (isFORTRAN())
      return getName().endsWith(")");
    
    return false;
  }
  
  /**
   * As we are typeless, this is used to tell which structure accessor
   * should be used.
   */
  public String getStructAccessor()
  {
    // Null for other languages, which never reach the local expression building that uses this.
    if (isC() || isCPP() || isUPC())
      return ".";
    
    if (isFORTRAN())
      return "%";
    
    return null;
  }
  
  public boolean isC()
  {
    if (getLanguageID() == 1)
      return true;
    
    return false;
  }
    
  public boolean isCPP()
  {
    if (getLanguageID() == 2)
      return true;
    
    return false;      
  }
  
  public boolean isUPC()
  {
    if (getLanguageID() == 15)
      return true;
    
    return false;      
  }

  public boolean isFORTRAN()
  {
    if (getLanguageID() == 11)
      return true;
    
    return false;      
  }

  public boolean isPLI()
  {
    if (getLanguageID() == 4)
      return true;
    
    return false;      
  }
    
  //-----------------------------------------------------------------------------------
  // ------ The rest of this class implements the IPartitionCache interface ------
  //-----------------------------------------------------------------------------------
  
  private Object[] fPartitionCache = null;
  
  @Override
  public Object[] getPartitionCache()
  {
    return fPartitionCache;
  }

  @Override
  public void setPartitionCache(Object[] partitions)
  {
    fPartitionCache = partitions;
  }

  @Override
  public boolean hasPartitionCache()
  {
    if (fPartitionCache != null)
      return true;
    return false;
  }

  boolean isSuppressChangeFlags()
  {
    return _monitoredExpr.isSuppressChangeFlags();
  }

}
