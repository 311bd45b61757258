package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This structure contains the reply to an EPDCGC_RegistersDetailsGet command.
 * The padding fields should be zero filled.
 * 
Summary:
========
A. ERepRegistersDetailsGet 
B. ERepGetRegistersGroups  *RegisterGroup             
C. int *pDefaultGroupIDs             
D. char padding                

The padding should be zero filled and only to align the addresses to 8 bytes boundaries.
 */
public class ERepRegistersDetailsGet extends EPDC_Reply
{
	private static final ERepGetRegistersGroups[] EMPTYREGISTERGROUPS = {};
	
	// Register Group Details
	private ERepGetRegistersGroups[] _registerGroups = EMPTYREGISTERGROUPS;
	
	//Default Register Group IDs
	private int[] _defaultGroupIds = EMPTYINTARRAY;

	ERepRegistersDetailsGet(byte[] byteBuffer, DataInputStream inputStream, EPDC_EngineSession session)
		throws IOException 
	{
		super(byteBuffer, inputStream, session);
		
		// Read in the group details
		int num = inputStream.readInt();
		// Counts above the buffer size cannot be backed by data and are rejected before
		// allocating. A count of zero yields an empty array.
		if (num < 0 || num > byteBuffer.length) {
			throw new IOException("Invalid register group count: " + num);
		}
		_registerGroups = new ERepGetRegistersGroups[num];
		int offset = inputStream.readInt();
		
		// An offset of 0 means no group data follows, so no groups are parsed.
		if (offset != 0) {
			// Groups are read in sequence from one stream at offset, each consuming its own bytes.
			OffsetDataInputStream os = new OffsetDataInputStream(byteBuffer, offset);
			for (int i = 0; i < num; i++) {
				_registerGroups[i] = new ERepGetRegistersGroups(byteBuffer, os, session);
			}
		}
		
		// Read in the default group IDs
		num = inputStream.readInt();
		// The default group count follows the group count and offset in the main stream. Its IDs
		// are read inline there, not through an offset, so this read order must be kept.
		if (num < 0 || num > byteBuffer.length) {
			throw new IOException("Invalid default group count: " + num);
		}
		_defaultGroupIds = new int[num];
		for (int i = 0; i < num; i++) {
			_defaultGroupIds[i] = inputStream.readInt();
		}
	}
	
	public ERepGetRegistersGroups[] getRegisterGroups() {
		return _registerGroups;
	}
	
	public int[] getDefaultGroupIds() {
		return _defaultGroupIds;
	}
	
	public void writeEPDC(DataOutputStream stream) throws IOException 
	{
		// The dump writes group details first, then the default group IDs, each with its count
		// ahead of the entries.
		ERepGetRegistersGroups [] groups = _registerGroups;
    	ERepGetRegistersGroups aGroup=null;
    	if (groups != null)
    	{
	        EPDC_DumpUtils.writeVariable       (stream,"Num_Groups", groups.length);
	        EPDC_DumpUtils.beginStructure      (stream,"Group_Info");
	        for (int i=0; i<groups.length; i++)
	        {
	        	aGroup = groups[i];
	        	EPDC_DumpUtils.beginStructure      (stream,"Index["+ i +"]");
       			aGroup.writeEPDC(stream); //defined in ERepGetRegistersGroups
		        EPDC_DumpUtils.endStructure      (stream);
	        }
	        EPDC_DumpUtils.endStructure        (stream);
    	}
    	else
    	{
	        EPDC_DumpUtils.writeVariable       (stream,"Num_Groups", 0);
	        EPDC_DumpUtils.writeVariable       (stream,"Group_Info", "NULL");
    	}
    	
    	if (_defaultGroupIds != null) {
    		EPDC_DumpUtils.writeVariable(stream,"Num_Default_Groups",_defaultGroupIds.length);
    		EPDC_DumpUtils.beginStructure(stream,"Default_Group_IDs");
    		for (int i = 0; i < _defaultGroupIds.length; i++) {
    			EPDC_DumpUtils.writeVariable(stream,"Index["+ i +"]", _defaultGroupIds[i]);
    		}
    		EPDC_DumpUtils.endStructure(stream);
    	} else {
    		EPDC_DumpUtils.writeVariable(stream,"Num_Default_Groups",0);
    		EPDC_DumpUtils.writeVariable(stream,"Default_Group_IDs","NULL");
    	}
   }
	
	public String getDescription() {
		return "Get register details";
	}
}
