/*
 * Parses a monitored expression change item into the fields shared through ECPMonitorExprBase,
 * plus an expression tree and a parent monitor ID kept here. The constructor reads the fields in a
 * fixed stream order and resolves each nonzero offset to a tree, view or string elsewhere in the
 * buffer. writeEPDC first dumps the base fields, then the ID, the thread, the parent and the tree.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * ECPMonitorExpr
 * 
 * MonitorExpr change item class.
 * 
 */
public class ECPMonitorExpr extends ECPMonitorExprBase
{
  /**
   * Both fields are transient, so Java serialization skips them.
   */
  private transient EStdTreeNode _exprTree;

  private transient int _parentMonitorExprID = 0;

  private static final long serialVersionUID = 20070212;

  public ECPMonitorExpr(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, engineSession);

    // Read the data items from the buffer
    _ID = dataInputStream.readUnsignedShort(); 

    int offset;

    // Each offset is read in order whether or not it is zero; a zero only means the matching
    // object is left null.
    if ((offset = dataInputStream.readInt()) != 0)
    {
      _exprTree = new EStdTreeNode(byteBuffer, new OffsetDataInputStream(byteBuffer, offset), getEPDCEngineSession());
    }
    if ((offset = dataInputStream.readInt()) != 0)
    {
      _exprContext = new EStdView(new OffsetDataInputStream(byteBuffer, offset)); 
    }
    if ((offset = dataInputStream.readInt()) != 0)
    {
      _stmtNum = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    }
    if ((offset = dataInputStream.readInt()) != 0)
    {
      _exprString = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    }

    // read the data items from the buffer
    _threadID = dataInputStream.readInt();
    // The parent ID is an unsigned 16-bit value, so it ranges from 0 to 65535; the field holds 0
    // until this read.
    _parentMonitorExprID = dataInputStream.readUnsignedShort();
    // The flags are two bytes read as one signed short.
    _flags      = dataInputStream.readShort();   // 2 ubytes
    _stackID    = dataInputStream.readUnsignedShort();
    _type       = dataInputStream.readShort(); 
    _functionID = dataInputStream.readInt();

    if ((offset = dataInputStream.readInt()) != 0)
    {
      _moduleName = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    }
    if ((offset = dataInputStream.readInt()) != 0)
    {
      _partName = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    }
    if ((offset = dataInputStream.readInt()) != 0)
    {
      _viewFileName = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    }
  }

  public EStdTreeNode getExprTree()
  {
    return _exprTree;
  }
  /**
   * Write a debug format version of this object
   */
  public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
  {
    super.writeEPDC(dataOutputStream);

    //Now write the rest of the structure
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Monitor_Expr_ID",getId());
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Monitor_Expr_DU",getThreadID() );
    EPDC_DumpUtils.writeVariable(dataOutputStream, "Parent_Monitor_Expr", _parentMonitorExprID );

    // A missing tree is written as a NULL marker instead of an empty structure.
    if (getExprTree() != null)
    {
      EPDC_DumpUtils.beginStructure(dataOutputStream, "Monitor_Expr_Tree");
      getExprTree().writeEPDC(dataOutputStream);
      EPDC_DumpUtils.endStructure(dataOutputStream);
    }
    else
    {
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Monitor_Ecpr_Tree", "NULL");
    }
  }

  //-------------------------------------------------------------------------------------------

  /** method defined by EPDC_ChangeItem */
  @Override
  public boolean isValid()
  {
    // A deleted expression may arrive with no tree and still counts as valid; in every other case
    // validity needs a tree.
    if (_exprTree == null && isDeleted())
    {
      return true;
    }
    else if (_exprTree != null)
    {
      return true;
    }
    return false;
  }


  /**
   * Returns a description for the change item.
   *
   * @return java.lang.String
   */
  public String getDescription()
  {
    return "(Deprecated) Expression change item (<310)";
  }

}
