/*
 * Encodes and decodes a request that sets storage usage checking and related engine options as one
 * 4-byte bit-flag word following the base request.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqStorageUsageCheckSet extends EPDC_Request
{
	/**
	 * The flag word is sent as given; its bits are named only when the request is dumped.
	 */
	private int _storageUsageCheckAttribute;

	/**
	 * Construct a request
	 * 		Enable or disable storage usage checking
	 */
	public EReqStorageUsageCheckSet(int attribute, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_StorageUsageCheckSet, engineSession);
		_storageUsageCheckAttribute = attribute;
	}

	/**
	 * Construct a request from EPDC data
	 */
	public EReqStorageUsageCheckSet(byte[] byteBuffer, DataInputStream readEPDCData, EPDC_EngineSession engineSession)
		throws IOException
	{
		super(byteBuffer, readEPDCData, engineSession);
		_storageUsageCheckAttribute = readEPDCData.readInt();
	}

    int getFixedLen()
    {
        return (FIXED_LENGTH + super.getFixedLen());
    }

	void output(DataOutputStream writeEPDCData) throws IOException
	{
		super.output(writeEPDCData);
		writeEPDCData.writeInt(_storageUsageCheckAttribute);
	}

	public void writeEPDC(DataOutputStream out) throws IOException
	{
		// The names label the five highest bits of the word, from bit 31 (Integer.MIN_VALUE) down
		// to bit 27. An attribute with bits 31 and 30 set therefore corresponds to
		// StorageUsageCheckEnable and DebuggerBusyBoxEnable.
		EPDC_DumpUtils.NameVal[] constants =
		{
			new EPDC_DumpUtils.NameVal(Integer.MIN_VALUE,	"StorageUsageCheckEnable"),
			new EPDC_DumpUtils.NameVal(1073741824,		"DebuggerBusyBoxEnable"),
			new EPDC_DumpUtils.NameVal(536870912,		"AutoSetEntryBkpEnable"),
			new EPDC_DumpUtils.NameVal(268435456,		"RunMinimizedEnable"),
			new EPDC_DumpUtils.NameVal(134217728,		"DateBkpEnable"),
		};

		EPDC_DumpUtils.writeFlagDetails(out, "Storage_Usage_CheckAttr", _storageUsageCheckAttribute, constants);
	}

	public String getDescription()
	{
		return "Set storage usage check";
	}

	/**
	 * Matches the single int that output writes and the reading constructor consumes.
	 */
	private static final int FIXED_LENGTH = 4;
}
