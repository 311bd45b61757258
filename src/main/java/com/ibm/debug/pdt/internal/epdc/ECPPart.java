package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Part Info
 * 
 * Part information as returned in a chain of part information change
 * items.
 * 
 * Parts correspond to physical files loaded for debugging.
 */
public class ECPPart extends EPDC_ChangeItem
{  
  /**
   * The unique id of the part.
   */
  private int                     _Partid;

  /**
   * Flags indicating various attributes of the part.
   */
  private byte                    _PartAttr;
  
  /**
   * A language identifier indentifying the type of the module.
   */
  private byte                    _PartLang;
  
  /**
   * The name of the part.
   */
  private EStdString              _PartName;
  
  /**
   * The name of the file that is associated with the part.
   */
  private EStdString              _PartFileName;
  
  /**
   * The specific path to the file associated with the part.
   */
  private EStdString              _PartPathName;
  
  /**
   * The module id associated with the part.
   */
  private int                     _ModuleID;
  
  /**
   * The view data corresponding to the part.
   */
  private EViewData[]             _Viewdata;
    
  /**
   * Shared zero-length array for callers needing an empty result.
   */
  public static final ECPPart[]    EMPTY = new ECPPart[0];

  /**
   * Create a new part node from the buffer
   * @param buffer
   * @param dis
   * @param session 
   * @throws IOException
   */
  ECPPart(byte[] buffer, DataInputStream dis, EPDC_EngineSession session) throws IOException 
  {
    super(buffer, session);
    // Fields are read in record order. The part ID is an unsigned 16-bit value, so it ranges over
    // 0..65535.
    _Partid = dis.readUnsignedShort();
    
    _PartAttr = dis.readByte();
    
    _PartLang = dis.readByte();
    
    // The four reserved bytes must be skipped to stay aligned with the offsets that follow.
    dis.skipBytes(4);  // reserved
    
    int offs;
    // A zero offset leaves the name null, and the getters then return null.
    if ((offs = dis.readInt()) != 0) {
      _PartName = new EStdString(new OffsetDataInputStream(buffer, offs), session);
    }
    
    if ((offs = dis.readInt()) != 0) {
      _PartFileName = new EStdString(new OffsetDataInputStream(buffer, offs), session);
    }
    
    if ((offs = dis.readInt()) != 0) {
      _PartPathName = new EStdString(new OffsetDataInputStream(buffer, offs), session);
    }
            
    _ModuleID = dis.readInt();
    
    // Slot 0 stays null and views start at index 1, so a view ID indexes the array directly. For
    // example, 3 views give length 4 with slots 1..3 filled. Each view reads in turn from dis, so
    // the record must hold exactly getNumViews() views.
    _Viewdata = new EViewData[session.getNumViews() + 1];  // NOTE: to be able to access view ID directly
    for(int idx = 1; idx < _Viewdata.length; idx++) {
      _Viewdata[idx] = new EViewData(buffer, dis, session);
    }
  }

  /**
   * @return the Id for the part
   */
  public int getId()
  {
    return _Partid;
  }
 
  /**
   * @return the name of the part.
   */
  public String getName()
  {
    if (_PartName != null) {
        return _PartName.toString();
    }
    return null;
  }
  
  /**
   * @return the full path name of the part.
   */
  public String getPathName()
  {
    if (_PartPathName != null) {
      return _PartPathName.toString();
    }
    return null;
  }
  /**
   * @return the file name of the part.
   */
  public String getFileName()
  {
    if (_PartFileName != null) {
      return _PartFileName.toString();
    }
    return null;
  }
  
  public int getModuleID()
  {
    return _ModuleID;
  }  

  /**
   * Is this a deleted part
   * @return true if this part is marked as deleted
   */
  public boolean isDeletedPart()
  {
    // Attribute bits: 0x10 deleted, 0x20 new, 0x40 verified, 0x02 debuggable (dumped as
    // SymbolTbl).
    if ((_PartAttr & 0x10) != 0)
      return true;
    return false;
  }

  /**
   * Mark this part as deleted
   */
  public void setDeleted()
  {
    // The OR changes only this object's copy and keeps the other attribute bits.
    _PartAttr |= 0x10;
  }
  
  /**
   * Is this a new part
   * @return true if this part is new
   */
  public boolean isNewPart()
  {
    if ((_PartAttr & 0x20) != 0)
      return true;
    return false;
  }
  
  /**
   * Has this part been verified
   * @return true if the part has been verified, false otherwise
   */
  public boolean hasBeenVerified()
  {
    if ((_PartAttr & 0x40) != 0)
      return true;
    return false;
  }
  
  /**
   * @return language type for this part
   */
  public byte getLanguage()
  {
    return _PartLang;
  }
  
  /**
   * Is this a debuggable part
   * @return true if this is a debuggable part, false otherwise
   */
  public boolean isDebuggable()
  {
    if ((_PartAttr & 2) != 0)
      return true;
    return false;
  }
  
  /**
   * @return the views corresponding to this Part
   */
  public EViewData[] getViews()
  {
    return _Viewdata;
  }
  
  // ------------------------------ DUMP DETAILS HERE ------------------------------
  /**
   * @see com.ibm.debug.pdt.internal.epdc.EPDC_ChangeItem#writeEPDC(java.io.DataOutputStream)
   */
  public void writeEPDC(DataOutputStream dos)
  {
    EPDC_DumpUtils.NameVal[] attrFlags = 
      {
        new EPDC_DumpUtils.NameVal(128,        "InUse"),        
        new EPDC_DumpUtils.NameVal(64,     "Verified"),     
        new EPDC_DumpUtils.NameVal(32,          "New"),        
        new EPDC_DumpUtils.NameVal(8,      "Changed"),      
        new EPDC_DumpUtils.NameVal(16,      "Deleted"),      
        new EPDC_DumpUtils.NameVal(2,       "SymbolTbl")
      };
    
    // A write failure is swallowed and ends the dump early.
    try {
    	EPDC_DumpUtils.writeVariable(dos, "ID", getId());  	
 	    EPDC_DumpUtils.writeFlagDetails(dos, "Attr", _PartAttr, attrFlags);
  	    EPDC_DumpUtils.writeVariable(dos, "Lang", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "LANG_.*", getLanguage()));
    	EPDC_DumpUtils.writeVariable(dos, "Name", getName());
    	EPDC_DumpUtils.writeVariable(dos, "FileName", getFileName());
    	EPDC_DumpUtils.writeVariable(dos, "PathName", getPathName());
    	EPDC_DumpUtils.writeVariable(dos, "Module_ID", getModuleID());
    	
    	if (_Viewdata != null) {
    		EPDC_DumpUtils.beginStructure(dos, "Views");
    		for (int i=0;i<_Viewdata.length;i++) {
    			// Skips the unused slot 0 and any view that was never filled.
    			if (_Viewdata[i]!=null) {
    				EPDC_DumpUtils.beginStructure(dos, "["+i+"]");
    				_Viewdata[i].writeEPDC(dos);
    				EPDC_DumpUtils.endStructure(dos);
    			}
    		}
    		EPDC_DumpUtils.endStructure(dos);    		
    	} else {
     	    EPDC_DumpUtils.writeVariable(dos, "Views", "NULL");
    	}
    	
    } catch (IOException e) {
    	
    }
  }

  /**
   * @see com.ibm.debug.pdt.internal.epdc.EPDC_ChangeItem#getDescription()
   */
  public String getDescription()
  {
    return "Part change item";
  }
  
  /**
   * @see com.ibm.debug.pdt.internal.epdc.EPDC_ChangeItem#getPacketID()
   */
  int getPacketID()
  {
    return 1;
  }
}
