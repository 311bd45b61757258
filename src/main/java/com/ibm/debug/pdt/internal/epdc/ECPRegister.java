package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Register Information
 * 
 * Register information as returned in a chain of change items.
 */
public class ECPRegister extends EPDC_ChangeItem
{
	/**
	 * The debugged unit context of the register.
	 */
	private int                   _threadID;
	
	/**
	 * The group block of the register.
	 */
	private int                   _groupID;
	
	/**
	 * The group specific ID of the given register.
	 */
	private int                   _registerID;
	
	/**
	 * The name of the register.
	 */
	private EStdString            _name;
	
	/**
	 * The value of the register as a textual representation. 
	 */
	private EStdString            _value;
	
	
	/**
	 * Attributes or Flags
	 */
	private int                   _flags;
	
	/**
	 * The type of the register
	 */
	private int                   _type;
	
	public static final ECPRegister[] EMPTY = new ECPRegister[0];
	
	/**
	 * Create a new register item
	 * @param buffer
	 * @param dis
	 * @param session 
	 * @throws IOException
	 */
	ECPRegister(byte[] buffer, DataInputStream dis, EPDC_EngineSession session) throws IOException
	{
		super(buffer, session);
		int offs;
		
		// Read in record order: thread, group, register ID, name and value offsets, flags, then
		// type.
		_threadID = dis.readInt();
		_groupID = dis.readInt();
		_registerID = dis.readInt();
				
		// A zero offset leaves the field null. getName and getValue then return an empty string,
		// not null.
		if ((offs = dis.readInt()) != 0) {
  		  _name = new EStdString(new OffsetDataInputStream(buffer, offs), session);
	    }
		
		if ((offs = dis.readInt()) != 0) {
		  _value = new EStdString(new OffsetDataInputStream(buffer, offs), session);
		}
		
		_flags = dis.readInt();
		
		_type = dis.readInt();
	}
	
	/**	  
	 * @return the debugged unit id. for this register
	 */
	public int getThreadID()
	{
	  return _threadID;
	}
	
	/**
	 * @return the id of the group block for this register
	 */
	public int getGroupID()
	{
	  return _groupID;
	}
	
	/**
	 * @return the group specific id of the register.
	 */
	public int getRegisterID()
	{
	  return _registerID;
	}
	
	/**
	 * @return the name of the register
	 */
	public String getName()
	{
	  if (_name != null) {
	    return _name.toString();
	  }
	  return "";
	}
	
	/**
	 * @return the value of the register as a textual representation. 
	 */
	public String getValue()
	{
	  if (_value != null) {
	    return _value.toString();
	  }
	  return "";
	}
	
	/**
	 * @return  Attributes or Flags
	 */ 	
	public int getFlags()
	{
	  return _flags;
	}
	
	/**
	 * @return true if the register is new for this context of the register.
	 */
	public boolean isNew()
	{
	  // Flags use the top bits of the 32-bit value: 0x80000000 deleted, 0x40000000 new, 0x20000000
	  // name changed, 0x10000000 value changed.
	  if ((_flags & 0x40000000) != 0)
	    return true;
	  return false;
	}

	/**
	 * @return true if the register has been deleted.
	 */
	public boolean isDeleted()
	{
	  // 0x80000000 is the sign bit, so a deleted register has negative flags. The mask test still
	  // works.
	  if ((_flags & 0x80000000) != 0)
	    return true;
	  return false;
	}
	
	/**
	 * @return Type of the register
	 */
	public int getType()
	{
	  return _type;
	}
	
	// ------------------------------ DUMP DETAILS HERE ------------------------------
	/**
	 * @see com.ibm.debug.pdt.internal.epdc.EPDC_ChangeItem#writeEPDC(java.io.DataOutputStream)
	 */
	public void writeEPDC(DataOutputStream dos)
	{
	  EPDC_DumpUtils.NameVal[] attrFlags = 
	    {
	      new EPDC_DumpUtils.NameVal(Integer.MIN_VALUE,        "RegisterDeleted"),        
	      new EPDC_DumpUtils.NameVal(1073741824,     "RegisterNew"),     
	      new EPDC_DumpUtils.NameVal(536870912,          "RegisterNameChanged"),        
	      new EPDC_DumpUtils.NameVal(268435456,      "RegisterValueChanged"),      
	    };

    // A write failure is swallowed and ends the dump early.
    try {
    	EPDC_DumpUtils.writeVariable(dos, "RegistersDU", getThreadID());
    	EPDC_DumpUtils.writeVariable(dos, "Registers_GroupID",getGroupID());
    	EPDC_DumpUtils.writeVariable(dos, "Register_ID", getRegisterID());
    	EPDC_DumpUtils.writeVariable(dos, "Register_Name", getName());
    	EPDC_DumpUtils.writeVariable(dos, "Register_Value", getValue());
  	    EPDC_DumpUtils.writeFlagDetails(dos, "Register_Flags", getFlags(), attrFlags);
    	EPDC_DumpUtils.writeVariable(dos, "Register_Type", getType());
    } catch (IOException e) {
    }
	}

	/**
	 * @see com.ibm.debug.pdt.internal.epdc.EPDC_ChangeItem#getDescription()
	 */
	public String getDescription()
	{
	  // The name is empty when the register has none.
	  return "Register change item (" + getName() + ")";
	}
	
	/**
	 * @see com.ibm.debug.pdt.internal.epdc.EPDC_ChangeItem#getPacketID()
	 */
  int getPacketID()
  {
    return 14;
  }
}
