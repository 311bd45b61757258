/*
 * Encodes and decodes a deprecated request that frees storage by its identifier, carried as a
 * single 2-byte field after the base request.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * @deprecated
 * Free storage.
 */
@Deprecated
public class EReqStorageFree extends EPDC_Request
{
	private int _id;

	/**
	 * Construct a request
	 * 		Free allocated storage
	 */
	public EReqStorageFree(int id, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_StorageFree, engineSession);
		_id = id;
	}

	/**
	 * Construct a request from EPDC data
	 */
	EReqStorageFree(byte[] byteBuffer, DataInputStream readEPDCData, EPDC_EngineSession engineSession)
		throws IOException
	{
		super(byteBuffer, readEPDCData, engineSession);
		// The identifier is read as an unsigned short, so values 0 to 65535 come back positive,
		// although output writes only the low 16 bits of the int.
		_id = readEPDCData.readUnsignedShort();
	}

    int getFixedLen()
    {
        return (FIXED_LENGTH + super.getFixedLen());
    }

	void output(DataOutputStream writeEPDCData) throws IOException
	{
		super.output(writeEPDCData);
		writeEPDCData.writeShort(_id);
	}

	public void writeEPDC(DataOutputStream out) throws IOException
	{
		EPDC_DumpUtils.writeVariable(out, "Monitor_Storage_ID", _id);
	}

	public String getDescription()
	{
		return "(Deprecated) Free storage (<310)";
	}

	private static final int FIXED_LENGTH = 2;
}
