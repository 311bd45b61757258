/*
 * Placeholder expression with a single root node that reports no value, no children and no
 * representations, labelled with fLabel instead of a real expression string. The constructor
 * stores the thread and installs an ExprNodeEmpty through addNode, which here only remembers the
 * node, so getRootNode returns it. Enable, disable, remove, restore, update and the
 * saved-representation methods do nothing, so the engine is never asked about this expression. The
 * node's name is read from the enclosing expression's getExpressionString, so a subclass that
 * changes fLabel changes what the node shows.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.IVariableLocal;
import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExprBase;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.EStdExprNodeBase;
import com.ibm.debug.pdt.internal.epdc.IEPDCConstants;

import java.util.HashMap;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;

public class ExpressionEmpty extends ExpressionBase 
{
  private static final long serialVersionUID = 20060425L;
  /**
   * Label shown for this expression; getExpressionString and getLabel both return it, and
   * ExpressionError overwrites it with its error message.
   */
  protected String fLabel = PICLLabels.picl_variable_not_supported;
  
  /** Placeholder node for empty expressions */
  public class ExprNodeEmpty extends ExprNodeBase implements IVariableLocal {
    /**
     * One value object wrapping this node, handed out by every getValue call.
     */
    protected NodeValue fNodeValue = new NodeValue(this);

    public ExprNodeEmpty(ExpressionBase expr, DebugEngine debugEngine) {
      super(null, null, expr, debugEngine);
    }

    public Representation getCurrentRepresentation() {
      return null;
    }

    public int getNumChildren() {
      return 0;
    }

    public String getRawValueString() {
      return "";
    }
    
    /** Returns the child number for this node. */
    public int getChildNumber()
    {
        // Fixed at 1, matching getId, because this node is always the only child of the
        // expression.
        return 1;
    }
    
    /** Indicates whether the value of this variable supports modification. */
    public boolean supportsValueModification()
    {
        return false;
    }
    
    public void changeRepresentation(Representation newRep) throws EngineRequestException {
    }

    public int getBaseIndex() {
      return 0;
    }

    public int getEditOffset() {
      return 0;
    }

    public int getId() {
      return 1;
    }

    public EStdExprNodeBase getInternalNode() {
      return null;
    }

    public String getKey() {
      return "0";
    }

    public int getLanguageID() {
      return 0;
    }

    public String getName() {
      // Read from the enclosing expression at each call, so a later change to fLabel shows up in
      // the node name.
      return ExpressionEmpty.this.getExpressionString();
    }

    public int getParentID() {
      return 0;
    }

    public String getReferenceTypeName() throws DebugException {
      return "";
    }

    public Representation[] getRepresentations() {
      return EMPTYREPRESENTATIONS;
    }

    public int getTypeIndex() {
      return 0;
    }

    public IValue getValue() throws DebugException {
      return fNodeValue;
    }

    public boolean hasValueChanged() throws DebugException {
      return false;
    }

    public boolean isAllocated() {
      return false;
    }

    public boolean isRootNode() {
      return true;
    }

    public void setEditOffset(int offset) {
    }

    protected void setupRepresentations(short[] reps) {
    }

    public void setValue(IValue value) throws DebugException {
    }

    public void setValue(String expression) throws DebugException {
    }

    /**
     * Reports success without looking at newNode; the node's contents never change.
     */
    protected boolean update(EStdExprNodeBase newNode) {
      return true;
    }

    public boolean verifyValue(IValue value) throws DebugException {
      return true;
    }

    public boolean verifyValue(String expression) throws DebugException {
      return true;
    }
  }

  protected void update(ECPMonitorExprBase monitorExpr)
  {
  }

  protected void doCleanupDetails() 
  {
  }

  public int getId() 
  {
    return 1; 
  }

  public void disable() throws EngineRequestException 
  {	  //The empty expression should not be disabled
  }

  public void enable() throws EngineRequestException 
  {
  }

  public String getExpressionString() 
  {
    return fLabel;
  }
  
  public Function getFunction() 
  {
    return null; 
  }

  public Location getLocation() 
  {
    return null;
  }
  
  public short getMonitorType() 
  {
    // Reported as a local monitor, consistent with isLocalVariable returning true.
    return IEPDCConstants.MonTypeLocal;
  }

  public Representation getSavedRep(String key) 
  {
    return null;
  }
  
  protected HashMap<String, Representation> getSavedRepsTable() 
  { 
    // Callers get null rather than an empty table, because no representations are ever saved.
    return null; 
  }
  
  public int getStatementNumber() 
  {
    return 0;
  }

  public boolean isDeferred() 
  {
    return false;
  }

  protected boolean isDisabled() 
  {
    return false;
  }

  public boolean isEnabled() 
  {
    return true;
  }

  public boolean isLocalVariable() 
  {
    return true;
  }

  public boolean isReadOnly() 
  {
    return true;
  }

  public void remove() throws EngineRequestException 
  {	  //The empty expression should not be removed.
  }

  /** The only node of this expression */
  private ExprNodeBase fExprNode;

  /** The thread which originally created this expression */
  private DebuggeeThread fThread;
  
  public ExpressionEmpty(DebuggeeProcess owningProcess, DebugEngine debugEngine, DebuggeeThread thread)
  {
    super(owningProcess, null, debugEngine);
    fThread = thread;
    // Runs after the super constructor, so the overriding addNode below stores this node in
    // fExprNode as the root.
    addNode( new ExprNodeEmpty(this, debugEngine), null);
  }

  protected void addNode(ExprNodeBase node, ExprNodeBase parentNode) 
  {
    // Replaces whatever root was stored and ignores parentNode; ExpressionError relies on this to
    // swap its error node in for the empty one.
    fExprNode = node;
  }

  public ExprNodeBase getRootNode() {
    return fExprNode;
  }

  public DebuggeeThread getThread() 
  {
    return fThread;
  }
  
  public int getThreadID()
  {
    // Needs the thread given to the constructor to be non-null.
    return fThread.getId();
  }
  
  void prepareToDie() 
  {
  }

  /**
   * Node-tree edits are ignored; the root only changes through addNode.
   */
  protected void putNode(ExprNodeBase node, ExprNodeBase parentNode, int index) 
  {
  }

  protected int removeNode(ExprNodeBase node) 
  { 
    return 0; 
  }
  
  protected void replaceNode(ExprNodeBase oldNode, ExprNodeBase newNode) 
  {
  }

  void restore(DebuggeeProcess targetProcess) throws EngineRequestException 
  {
  }

  protected void setSavedRep(String key, Representation rep) 
  { 
  }

  protected void setSaveRepsTable(HashMap<String, Representation> reps) 
  { 
  }
  
  public String getLabel() 
  { 
    return fLabel; 
  }
  
  void addProperties(EPDC_Request request)
  {
  }
  
  void setSavedRep(String key, int rep)
  {
  }
  
  void removeSavedRep(String key)
  {
  }
}
