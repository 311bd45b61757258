/*
 * Decodes one monitored-expression change item from a byte buffer. The constructor reads fixed
 * fields in order from a stream positioned at the item. Strings and the view are stored as
 * offsets, and each nonzero offset is read from that absolute position in the same buffer.
 * Expression nodes, action labels and property labels are kept only as a count and offset at
 * construction. They are decoded from getByteBuffer() on first access and cached. writeEPDC dumps
 * every field and forces those lazy reads first.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Monitored Expression Information
 *
 * Monitored expression information.  Monitor expressions correspond to
 * a single monitor information node in the debug of several languages.
 * The associated bitfields indicate the status of the monitor information
 * node.
 */
public class ECPMonitorExpr2 extends ECPMonitorExprBase
{
  /**
   * Count and start offset of the expression nodes, read by the constructor and consumed only by
   * getExprNodes.
   */
  private transient int         _numExprNodes;
  private transient int         _offsetExprNodes;
  
  /**
   * Label counts are read as unsigned two-byte values (0 to 65535). Their offsets are four-byte
   * ints.
   */
  private transient int         _numActionLabels;
  private transient int         _offsetActionLabels;
  private transient int         _numPropertyLabels;
  private transient int         _offsetPropertyLabels;
  
  /**
   * Null until the matching getter is first called with an index that passes its bounds check;
   * then holds every decoded label.
   */
  private transient String      _actionLabels[];
  private transient String      _propertyLabels[];
  
  private transient EStdExprNode     _exprNodes[]; 
  
  // Engine specific data, kept as read from the buffer.
  private transient int _engineData;

  /**
   * Returned when there are no nodes or decoding fails, so getExprNodes never returns null.
   */
  private static final EStdExprNode[] EMPTYNODES = new EStdExprNode[0];
  
  private static final long serialVersionUID = 20051011L;

  /**
   * Create a new monitored expression
   * @param buffer - the buffer to read data from
   * @param dis - the stream positioned at this item
   * @param session 
   * @throws IOException
   */
  public ECPMonitorExpr2(byte[] buffer, DataInputStream dis, EPDC_EngineSession session) throws IOException
  {
    super(buffer, session);
    int offs = 0;
    
    // Each read advances dis, so this order must match the item's layout exactly; swapping two
    // reads shifts every later field.
    _ID = dis.readInt();
    _flags = (short)(dis.readShort() & 0xffff);
    _type = (short)(dis.readShort() & 0xffff);
    
    // The expression text may contain DBCS and therefore may not be the
    // same as the final display of the expression.
    if ((offs = dis.readInt()) != 0) {
      // A zero offset leaves the field null, and its getter then returns null. The new stream
      // reads from the offset without moving dis.
      _exprString = new EStdString(new OffsetDataInputStream(buffer, offs), getEPDCEngineSession());
    }
    _numExprNodes = dis.readInt();
    _offsetExprNodes = dis.readInt();
    
    if ((offs = dis.readInt()) != 0) {
      _stmtNum = new EStdString(new OffsetDataInputStream(buffer, offs), getEPDCEngineSession());
    }

    if((offs = dis.readInt()) != 0) {
      _exprContext = new EStdView(new OffsetDataInputStream(buffer, offs));
    }
    
    _threadID = dis.readInt();
    
    // The stack id is a two-byte unsigned field between the four-byte thread and function ids.
    _stackID = dis.readUnsignedShort();
    _functionID = dis.readInt();

    if ((offs = dis.readInt()) != 0) {
      _moduleName = new EStdString(new OffsetDataInputStream(buffer, offs), getEPDCEngineSession());
    }
    
    if ((offs = dis.readInt()) != 0) {
      _partName = new EStdString(new OffsetDataInputStream(buffer, offs), getEPDCEngineSession());
    }
    
    if ((offs = dis.readInt()) != 0) {
      _viewFileName = new EStdString(new OffsetDataInputStream(buffer, offs), getEPDCEngineSession());
    }

    // Only the count and offset are kept here; getActionLabel reads the strings later.
    _numActionLabels = dis.readUnsignedShort();
    _offsetActionLabels = dis.readInt();
    
    _numPropertyLabels = dis.readUnsignedShort();
    _offsetPropertyLabels = dis.readInt();
    
    // The engine data is the last field read and is stored as is, without interpretation.
    _engineData = dis.readInt();
  }

  /**
   * Get action label for specified index
   * @param idx
   * @return the action label, or an error text
   */
  public String getActionLabel(int idx)
  {
    // Rejects any index at or past the count; with three labels, idx 3 gives 4 > 3 and returns the
    // error text.
    if ( (idx + 1) > _numActionLabels) {
       return "Invalid action label index (" + idx + ")";
    } else if (_actionLabels != null) {
       return _actionLabels[idx];
    } else if (_numActionLabels == 0) {
       return "No action labels";
    } else {
       _actionLabels = new String[_numActionLabels];

       // Labels lie back to back from the offset, and each EStdString read advances the shared
       // stream to the next one.
       DataInputStream dis = new OffsetDataInputStream(getByteBuffer(), _offsetActionLabels);
       for(int i = 0; i < _numActionLabels; i++) {
          try {
            _actionLabels[i] = new EStdString(dis, getEPDCEngineSession()).toString();        
          } catch (IOException e) {
            return "Error getting action labels";
          }
       }
       return _actionLabels[idx];
    }
  }
  
  /**
   * Get property label for specified index
   * @param idx
   * @return the property label, or an error text
   */
  public String getPropertyLabel(int idx)
  {
    // Same bounds rule as getActionLabel; with two labels, idx 2 returns the error text.
    if ( (idx + 1) > _numPropertyLabels) {
       return "Invalid property label index (" + idx + ")";
    } else if (_propertyLabels != null) {
       return _propertyLabels[idx];
    } else if (_numPropertyLabels == 0) {
       return "No property Labels";
    } else {
       _propertyLabels = new String[_numPropertyLabels];
       
       // Property labels are read back to back from their offset, in the same way as action
       // labels.
       DataInputStream dis = new OffsetDataInputStream(getByteBuffer(), _offsetPropertyLabels);
       for(int i = 0; i < _numPropertyLabels; i++) {
          try {
            _propertyLabels[i] = new EStdString(dis, getEPDCEngineSession()).toString();
          } catch (IOException e) {
            return "Error getting property labels";
          }
       }
       return _propertyLabels[idx];
    }
  }
  
  /**
   * Gets the expression
   * @return the expression nodes
   */
  public EStdExprNode[] getExprNodes()
  {
    if (_exprNodes != null) {
       return _exprNodes;
    } else if (_numExprNodes == 0) {
       // A zero count caches the empty array, so later calls return at the first check.
       return _exprNodes = EMPTYNODES;
    } else {
       _exprNodes = new EStdExprNode[_numExprNodes];

       DataInputStream dis = new OffsetDataInputStream(getByteBuffer(), _offsetExprNodes);
       for(int i = 0; i < _numExprNodes; i++) {
          try {
            // Each node receives the whole buffer as well as the stream positioned at it, and the
            // stream advances past each node.
            _exprNodes[i] = new EStdExprNode(getByteBuffer(), dis, getEPDCEngineSession());
          } catch (IOException e) {
            // On a read failure the nodes already read are dropped and the empty array is cached,
            // so later calls return it without retrying.
            return _exprNodes = EMPTYNODES;
          }
       }
       return _exprNodes;
    }
  }

  /**
   * @return the engine data - provided by the expression engine
   */
  public int getEngineData()
  {
    return _engineData;
  }

  // -----------------------------  DUMP DETAILS HERE --------------------------------
  /**
   * @see com.ibm.debug.pdt.internal.epdc.EPDC_ChangeItem#writeEPDC(java.io.DataOutputStream)
   */
  public void writeEPDC(DataOutputStream dos) throws IOException
  {
    EPDC_DumpUtils.writeVariable(dos, "MonitorExprID", getId());
    writeFlags(dos);
    EPDC_DumpUtils.writeVariable(dos, "MonitorType", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "MonType.*", _type));
    EPDC_DumpUtils.writeVariable(dos, "MonitorExprString", getExpressionString());
    // The first call decodes and caches the nodes; every later call in this method returns the
    // same array.
    EPDC_DumpUtils.writeVariable(dos, "NumNodes", getExprNodes().length);
    EPDC_DumpUtils.beginStructure(dos, "ExprNodes");
    
    for (int i=0;i<getExprNodes().length;i++) {
    	EPDC_DumpUtils.beginStructure(dos, "ExprNodes"+"["+i+"]");
    	getExprNodes()[i].writeEPDC(dos);
    	EPDC_DumpUtils.endStructure(dos);
    }
    
    EPDC_DumpUtils.endStructure(dos);
    
    EPDC_DumpUtils.writeVariable(dos, "MonitorExprStmtNum", getStmtNumber());

    if (_exprContext!=null) {
	    EPDC_DumpUtils.beginStructure(dos, _exprContext.getDescription());
	    _exprContext.writeEPDC(dos);
	    EPDC_DumpUtils.endStructure(dos);
    } else {
	    EPDC_DumpUtils.writeVariable(dos, "MonitorExprContext", "NULL");    	
    }
    EPDC_DumpUtils.writeVariable(dos, "MonitorExprDU", getThreadID());
    EPDC_DumpUtils.writeVariable(dos, "MonitorStackFrameID", getStackFrameID());
    EPDC_DumpUtils.writeVariable(dos, "MonitorEntryID", getEntryID());
    EPDC_DumpUtils.writeVariable(dos, "ModuleName", getModuleName());
    EPDC_DumpUtils.writeVariable(dos, "PartName", getPartName());
    EPDC_DumpUtils.writeVariable(dos, "ViewFileName", getFileName());
    EPDC_DumpUtils.writeVariable(dos, "NumActionLabels", _numActionLabels);

    //force lazy initialization
    if (_numActionLabels > 0) {
    	// With a count above zero, index 0 passes the bounds check, so this call fills
    	// _actionLabels before the loop reads its length.
    	getActionLabel(0);
	    EPDC_DumpUtils.beginStructure(dos, "ActionLabels");
	    for (int i=0;i<(_actionLabels).length;i++) {
	    	EPDC_DumpUtils.writeVariable(dos, "ActionLabel"+"["+i+"]", _actionLabels[i]);
	    }
	    EPDC_DumpUtils.endStructure(dos);
    }
    EPDC_DumpUtils.writeVariable(dos, "NumPropertyLabels", _numPropertyLabels);
    
  //force lazy initialization
    if (_numPropertyLabels > 0) {
    	// Fills _propertyLabels the same way, so the loop below finds the array set.
    	getPropertyLabel(0);
	    EPDC_DumpUtils.beginStructure(dos, "PropertyLabels");
	    for (int i=0;i<(_propertyLabels).length;i++) {
	    	EPDC_DumpUtils.writeVariable(dos, "PropertyLabel"+"["+i+"]", _propertyLabels[i]);
	    }
	    EPDC_DumpUtils.endStructure(dos);
    }

    EPDC_DumpUtils.writeVariable(dos, "EngineData",_engineData);
      
  }


  /**
   * @see com.ibm.debug.pdt.internal.epdc.ECPMonitorExprBase#isValid()
   */
  public boolean isValid()
  {
    // Every item decoded by this class reports itself valid.
    return true;
  }
  
  
  /**
   * @see com.ibm.debug.pdt.internal.epdc.EPDC_ChangeItem#getDescription()
   */
  public String getDescription()
  {
    return "Expression change item (310+)";
  }

}
