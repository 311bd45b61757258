/*
 * Parses a module change item, giving the module's ID, its short and full path names, an optional
 * informational message and a set of state flags, and dumps them in readable form. Each name field
 * is stored in the buffer as an offset and read as a string only when that offset is nonzero, so
 * absent names come back as null from the accessors. Each flag accessor tests one bit of the
 * single flags byte.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * ECPModule
 * 
 * Module change item class.
 * 
 */
public class ECPModule extends EPDC_ChangeItem
{
  public  static final ECPModule[] EMPTY = new ECPModule[0];

  /**
   * Bit masks over the flags byte; for example, flags 0x41 make both isNewModule and hasChanged
   * return true and the other tests false.
   */
  private static final int EPDC_MODULE_HAS_BEEN_CHANGED                  = 0x00000001;
  private static final int EPDC_MODULE_HAS_SET_SIDEFILE_DATA            = 0x00000002;
  private static final int EPDC_MODULE_HAS_DEBUG_DATA                   = 0x00000008; 
  private static final int EPDC_MODULE_THIS_IS_DELETED_SETSTORAGE       = 0x00000020;
  private static final int EPDC_MODULE_THIS_IS_NEW_SETSTORAGE           = 0x00000040;
  
  /**
   * Only one byte comes from the buffer, and readByte sign-extends it, so a byte with bit 0x80 set
   * becomes a negative int; the masked bit tests give the same answers either way.
   */
  private int          _Flags;
  private int          _ModuleID;
  private EStdString   _ModuleName;             //short name
  private EStdString   _FullPathModuleName;
  private EStdString   _ModuleInformationalMessage; 


  //-------------------------------------------------------------------------------------------
  ECPModule(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, engineSession);

    _Flags = dataInputStream.readByte();

    _ModuleID = dataInputStream.readInt();

    int offset;

    // A zero offset means no string was sent, and the field is left null.
    if ((offset = dataInputStream.readInt()) != 0)
    {
      _ModuleName = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    }
    if ((offset = dataInputStream.readInt()) != 0)
    {
      _FullPathModuleName = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
    }
    // The message slot takes four bytes in both branches: it is read when the session supports
    // module side file updates and skipped unread otherwise, so the stream ends at the same
    // position.
    if (getEPDCEngineSession().supportsModuleSideFileUpdate())
    {
      if ((offset = dataInputStream.readInt()) != 0)
      {
        _ModuleInformationalMessage = new EStdString(new OffsetDataInputStream(byteBuffer, offset), engineSession);
      }
    }
    else
    {
      dataInputStream.skipBytes(4);
    }
  }


  /**
   * Return true if this module is new.
   */
  public boolean isNewModule()
  {
    if ((_Flags & EPDC_MODULE_THIS_IS_NEW_SETSTORAGE) != 0)
    {
      return true;
    }
    return false;
  }


  /**
   * Return true if this module has been deleted.
   */
  public boolean hasBeenDeleted()
  {
    if ((_Flags & EPDC_MODULE_THIS_IS_DELETED_SETSTORAGE) != 0)
    {
      return true;
    }
    return false;
  }


  /**
   * Return true if this module has changed.
   */
  public boolean hasChanged()
  {
    if ((_Flags & EPDC_MODULE_HAS_BEEN_CHANGED) != 0)
    {
      return true;
    }
    return false;
  }


  /**
   * Return true if this module has debug data.
   */
  public boolean hasDebugData()
  {
    if ((_Flags & EPDC_MODULE_HAS_DEBUG_DATA) != 0)
    {
      return true;
    }
    return false;
  }


  /**
   * Return true if sidefile data has been set for this module.
   */
  public boolean hasSidefileDataSet()
  {
    if ((_Flags & EPDC_MODULE_HAS_SET_SIDEFILE_DATA) != 0)
    {
      return true;
    }
    return false;
  }


  /**
   * Return the module ID.
   */
  public int moduleID()
  {
    return _ModuleID;
  }


  /**
   * Return the module name.
   */
  public String moduleName()
  {
    // Gives null when the buffer held a zero offset for the short name.
    if (_ModuleName != null)
    {
      return _ModuleName.toString();
    }
    return null;
  }


  /**
   * Return the full path module name.
   */
  public String fullPathModuleName()
  {
    if (_FullPathModuleName != null)
    {
      return _FullPathModuleName.toString();
    }
    return null;
  }


  /**
   * Return this module's informational message
   */
  public String moduleInformationalMessage()
  {
    if (_ModuleInformationalMessage != null)
    {
      return _ModuleInformationalMessage.toString();
    }
    return null;
  }


  /**
   * Write this object in debug format
   */
  public void writeEPDC(DataOutputStream dataOutputStream)
  {
    // Names each flag bit for the dump; this table also covers 0x04 and 0x80, which have no
    // accessor, so those bits still show up by their labels.
    EPDC_DumpUtils.NameVal[] attrConstants = {
                                               new EPDC_DumpUtils.NameVal(EPDC_MODULE_THIS_IS_NEW_SETSTORAGE, "New"),
                                               new EPDC_DumpUtils.NameVal(EPDC_MODULE_THIS_IS_DELETED_SETSTORAGE, "Deleted"),
                                               new EPDC_DumpUtils.NameVal(EPDC_MODULE_HAS_BEEN_CHANGED, "Changed"),
                                               new EPDC_DumpUtils.NameVal(EPDC_MODULE_HAS_DEBUG_DATA, "Debug data"),
                                               new EPDC_DumpUtils.NameVal(0x00000004, "Has parts"),
                                               new EPDC_DumpUtils.NameVal(0x00000080, "Invalid" ),
                                               new EPDC_DumpUtils.NameVal(EPDC_MODULE_HAS_SET_SIDEFILE_DATA, "Has set sidefile data"),
                                             };

    // Any IOException during the dump is swallowed, so a failed write just cuts the output short.
    try
    {
      EPDC_DumpUtils.writeVariable(dataOutputStream, "ModuleID", moduleID());
      EPDC_DumpUtils.writeFlagDetails(dataOutputStream, "Flags", _Flags, attrConstants);
      EPDC_DumpUtils.writeVariable(dataOutputStream, "ModuleName", moduleName());
      EPDC_DumpUtils.writeVariable(dataOutputStream, "FullModuleName", fullPathModuleName());
      EPDC_DumpUtils.writeVariable(dataOutputStream, "ModuleInfoMsg", moduleInformationalMessage());
    }
    catch (IOException e)
    {
    }
  }


  /** method defined by EPDC_ChangeItem */
  @Override
  public String getDescription()
  {
    return "Module change item";
  }


  @Override
  int getPacketID()
  {
    // 12 is the packet ID this item reports through EPDC_ChangeItem.
    return 12;
  }
}
