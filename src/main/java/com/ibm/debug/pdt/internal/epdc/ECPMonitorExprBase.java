package com.ibm.debug.pdt.internal.epdc;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Shared state for monitor expression change items, filled by subclasses from their own record
 * layout. The flags, ID, function ID and stack ID are transient, so Java serialization leaves them
 * out.
 */
public abstract class ECPMonitorExprBase extends EPDC_ChangeItem implements Serializable
{
  protected transient short         _flags;
  protected short                   _type;
  protected int                     _threadID;
  protected transient int           _functionID;
  
  /**
   * The unique id of the expression.
   */
  protected transient int           _ID;

  /**
   * The context value of the expression
   */
  protected EStdView                _exprContext;
 
  /**
   * The expression text to display.
   */
  protected EStdString              _exprString;
  protected transient int           _stackID;
  
  protected EStdString              _stmtNum;
  protected EStdString              _moduleName;
  protected EStdString              _partName;
  protected EStdString              _viewFileName;
  
  /**
   * Shared zero-length array for callers needing an empty result.
   */
  public static final ECPMonitorExprBase[] EMPTY = new ECPMonitorExprBase[0];
  
  private static final long serialVersionUID = 20051011L;

  /**
   * Called by factory method for specific monitor expression creators.
   * 
   * @param session
   */
  ECPMonitorExprBase(EPDC_EngineSession session)
  {
	  super(session);
  }

  /**
   * Called by factory method for specific monitor expression creators.
   * 
   * @param buffer
   * @param session
   */
  ECPMonitorExprBase(byte[] buffer, EPDC_EngineSession session)
  {
    super(buffer, session); 
  }

 
  /**
   * Is this a new monitor expression
   * @return true if this is a new monitor expression
   */
  public boolean isNewMonitor()
  {
    // Flag bits tested on the 16-bit value: 0x8000 deleted, 0x4000 new, 0x1000 enabled, 0x800
    // value changed, 0x400 tree changed, 0x200 enablement changed, 0x40 deferred, 0x20 read only,
    // 0x10 pending, 0x8 do-not-restore.
    if ((_flags & 0x4000) != 0)
      return true;
    return false;
  }

  /**
   * Is this expression deleted
   * @return true if this is a deleted monitor expression
   */
  public boolean isDeleted()
  {
    if ((_flags & 0x8000) != 0)
      return true;
    return false;
  }

  /**
   * Is this a disabled monitor
   * @return true if this is a disabled monitor expression
   */
  public boolean isDisabled()
  {
    // Disabled is only the absence of the enabled bit 0x1000, so isDisabled and isEnabled always
    // give opposite answers.
    if ((_flags & 0x1000) == 0)
      return true;
    return false;
  }

  /**
   * Is this monitor expression pending 
   * @return true if the monitor expression is pending
   */
  public boolean isPending()
  {
    if ((_flags & 0x10) != 0)
      return true;
    return false;
  }

  /**
   * Is this an enabled monitor
   * @return true if this is an enabled monitor expression
   */
  public boolean isEnabled()
  {
    if ((_flags & 0x1000) != 0)
      return true;
    return false;
  }

  /**
   * Is this a deferred monitor expression
   * @return true if this is a deferred monitor expression
   */
  public boolean isDeferred()
  {
    if ((_flags & 0x40) != 0)
      return true;
    return false;
  }
  
  /**
   * Is this monitor expression saveable? It is inverse of not-restore.
   * @return true if able to be saved
   */
  public boolean isSaveable()
  {
    // Saveable holds exactly when the do-not-restore bit 8 is clear.
    if ((_flags & 8) == 0)
      return true;
    return false;
  }
  

  /**
   * Get the unique id of the expression
   * @return the id field
   */
  public int getId()
  {
    return _ID;
  }

  /**
   * @return the context for this expression
   */
  public EStdView getContext() 
  {
    return _exprContext;
  }
  
  /**
   * Get the type of this expression.
   * @return the type for this monitor expression 
   */
  public short getType()
  {
    return _type;
  }
  
  
  /**
   * @return the DU that is the context for the monitor expression
   */
  public int getThreadID()
  {
    return _threadID;
  }

  /**
   * @return the text of the expression
   */
  public String getExpressionString()
  {
    if (_exprString == null) return null;
    return _exprString.toString();
  }
  
  /**
   * @return the module name that contains this expression
   */
  public String getModuleName()
  {
    if (_moduleName == null) return null;
    return _moduleName.toString();
  }
  
  /**
   * @return the part name that contains this expression
   */
  public String getPartName()
  {
    if (_partName == null) return null;
    return _partName.toString();
  }
  
  /**
   * @return the file name that contains this expression
   */
  public String getFileName()
  {
    if(_viewFileName == null) return null;
    return _viewFileName.toString();
  }
  
  /**
   * @return the statement number
   */
  public String getStmtNumber()
  {
    if (_stmtNum == null) return null;
    return _stmtNum.toString();
  }

  /**
   * Is this monitor expression read only.
   * @return true if this monitor expression is read only
   */
  public boolean isReadOnly()
  {
    if ((_flags & 0x20) != 0)
      return true;
    return false;
  }
  
  
  /**
   * @return the stack frame id 
   */
  public int getStackFrameID()
  {
    return _stackID;
  }
  
  /**
   * @return the function id (entryid)
   */
  public int getEntryID()
  {
    return _functionID;
  }

  /**
   * @return true if the enabled status has been changed
   */
  public boolean isEnablementChanged()
  {
    if ((_flags & 0x200) != 0)
      return true;
    return false;
  }

  /**
   * @return true if the monitor value doesn't match what was previously returned
   */
  public boolean isMonValueChanged()
  {
    if ((_flags & 0x800) != 0)
      return true;
    return false;
  }

  /**
   * @return true if the tree structure has changed for the monitor expression
   */
  public boolean isMonTreeStructChanged()
  {
    if ((_flags & 0x400) != 0)
      return true;
    return false;
  }

  /**
   * Sets the tree structure changed flag for this monitor expression change.
   */
  public void forceMonTreeStructChangedFlag()
  {
    // Sets only the tree-structure bit, which keeps the other bits and makes hasChanged return
    // true.
    _flags |= 0x400;
  }
  
  /**
   * Is this a local variable type
   * @return true if this is a local variable monitor expression
   */
  public boolean isLocalVariable()
  {
    // Type 3 marks a local variable and type 2 a popup. Any other value matches neither test.
    if (_type == IEPDCConstants.MonTypeLocal)
      return true;
    return false;
  }
  
  /**
   * Is this a popup monitor expression
   * @return true if this is a popup monitor expression
   */
  public boolean isPopup()
  {
    if (_type == IEPDCConstants.MonTypePopup)
      return true;
    return false;
  }
  
  /**
   * Are the two monitor expressions the same
   * 
   * @param monitorExpr
   * @return returns true if the two monitor expressions are same
   */
  public boolean isSame(ECPMonitorExprBase monitorExpr)
  {
    // Sameness covers expression text, type, module, part and file name only. The ID, thread,
    // stack frame and context are not compared. Text comparison uses compareTo, so case matters. A
    // null field on the argument counts as different.
    if (monitorExpr.getExpressionString() == null ||
        monitorExpr.getExpressionString().compareTo(getExpressionString()) != 0)
    {
      return false;
    }
    if (monitorExpr._type != _type) {
      return false;
    }
    if (monitorExpr.getModuleName() == null ||
        monitorExpr.getModuleName().compareTo(getModuleName()) != 0)
    {
      return false;
    }
    if (monitorExpr.getPartName() == null ||
        monitorExpr.getPartName().compareTo(getPartName()) != 0)
    {
      return false;
    }
    if (monitorExpr.getFileName() == null || getFileName() == null ||
        monitorExpr.getFileName().compareTo(getFileName()) != 0)
    {
      return false;
    }

    return true;
  }

  /**
   * Whether the monitor expression change item indicates a tree structure
   * change, a value change, or a enablement change.
   * 
   * @return true if the monitor information has been changed
   */
  public boolean hasChanged()
  {
    // True when any of the change bits 0x400, 0x800 or 0x200 is set.
    if (!isMonTreeStructChanged() && !isMonValueChanged() && 
        !isEnablementChanged())
      return false;
    return true;
  }
  
  /**
   * Is this a valid monitor expression?
   * @return true if this is a valid monitor expression
   */
  public abstract boolean isValid();

  // -----------------------------  DUMP DETAILS HERE --------------------------------
  /**
   * Write the flags into the dos stream
   * @param dos
   * @throws IOException
   */
  public void writeFlags(DataOutputStream dos) throws IOException
  {
    // These are the same masks the isXxx tests use, written in decimal: 32768 = 0x8000, 16384 =
    // 0x4000, 4096 = 0x1000, 2048 = 0x800, 1024 = 0x400, 512 = 0x200. The pending bit 0x10 is not
    // listed.
    EPDC_DumpUtils.NameVal[] flagNames = 
      {
        new EPDC_DumpUtils.NameVal(32768,               "MonDeleted"),
        new EPDC_DumpUtils.NameVal(16384,                   "MonNew"),            
        new EPDC_DumpUtils.NameVal(4096,               "MonEnabled"),       
        new EPDC_DumpUtils.NameVal(2048,         "MonValuesChanged"),   
        new EPDC_DumpUtils.NameVal(1024,     "MonTreeStructChanged"),   
        new EPDC_DumpUtils.NameVal(512,     "MonEnablementChanged"),   
        new EPDC_DumpUtils.NameVal(8,          "MonDoNotRestore"),    
        new EPDC_DumpUtils.NameVal(64,              "MonDeferred"),   
        new EPDC_DumpUtils.NameVal(32,              "MonReadOnly"),
      };

    EPDC_DumpUtils.writeFlagDetails(dos, "Flags", _flags, flagNames);
  }
  
  /**
   * @see EPDC_ChangeItem#writeEPDC(DataOutputStream)
   */
  public void writeEPDC(DataOutputStream dos) throws IOException
  {
    // A write failure is swallowed, so the dump can stop partway without the caller knowing.
    try {
    	EPDC_DumpUtils.writeVariable(dos, "ExpressionString", getExpressionString());
    	EPDC_DumpUtils.writeVariable(dos, "Type", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "MonType.*", _type));
    	EPDC_DumpUtils.writeVariable(dos, "ModuleEntryID", getEntryID());
    	EPDC_DumpUtils.writeVariable(dos, "ModuleName", getModuleName());
    	EPDC_DumpUtils.writeVariable(dos, "ViewFileName", getFileName());
    	EPDC_DumpUtils.writeVariable(dos, "PartName", getPartName());
    	EPDC_DumpUtils.writeVariable(dos, "getStackID", getStackFrameID()); 
    	EPDC_DumpUtils.writeVariable(dos, "stmtNumber", getStmtNumber());
    	if (_exprContext!=null) {
    	    EPDC_DumpUtils.beginStructure(dos, _exprContext.getDescription());
    	    _exprContext.writeEPDC(dos);
    	    EPDC_DumpUtils.endStructure(dos);
    	} else {
    	    EPDC_DumpUtils.writeVariable(dos, "exprContext", "NULL");
    	}
    	writeFlags(dos);

    } catch (IOException e) {
    	
    }

  }

  /**
   * @see com.ibm.debug.pdt.internal.epdc.EPDC_ChangeItem#getPacketID()
   */
  int getPacketID()
  {
    return 4;
  }  
}
