/*
 * Encodes and decodes a request to read a block of target storage at an address given as a string.
 * The fixed part carries the address offset, the block size and 32 reserved bytes. The address
 * string is written after them in the variable area.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Read storage
public class EReqStorageGetBlock extends EPDC_Request
{
	private EStdString _address;
	private int _blockSize;

	/**
	 * Construct a request
	 * 		Retrieve a block of storage
	 */
	public EReqStorageGetBlock(String address, int blockSize, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_StorageGetBlock, engineSession);
		_address = new EStdString(address, engineSession);
		_blockSize = blockSize;
	}

	/**
	 * Construct a request from EPDC data
	 */
    public EReqStorageGetBlock(byte[] byteBuffer, DataInputStream readEPDCData, EPDC_EngineSession engineSession)
    	throws IOException
    {
        super(byteBuffer, readEPDCData, engineSession);
        int addressOffset = readEPDCData.readInt();
    	// The address is read from a separate view of the whole buffer at the stored offset, so
    	// the main stream stays positioned at the block size that follows the offset field.
    	OffsetDataInputStream addressDataInput = new OffsetDataInputStream(byteBuffer, addressOffset);
        _address = new EStdString(addressDataInput, engineSession);
		_blockSize = readEPDCData.readInt();
    }

	void output(DataOutputStream writeEPDCData) throws IOException
	{
		super.output(writeEPDCData);
		// The address starts right after this request's fixed part and the base request's variable
		// data.
		int offset = getFixedLen() + super.getVarLen();
		writeOffsetOrZero(writeEPDCData, offset, _address);
		writeEPDCData.writeInt(_blockSize);
		byte[] reserved = new byte[32];
		writeEPDCData.write(reserved);
		if (_address != null)
		{
			_address.output(writeEPDCData);
		}
	}

    int getFixedLen()
    {
        int len = super.getFixedLen();
       	len += 4;	/* offset to address */
       	len += 4;	/* block size */
       	len += 32;	/* reserved */
        return len;
    }

	int getVarLen()
	{
	    int len = super.getVarLen();
	    len += _address.getTotalBytes();
	    return len;
	}

	public void writeEPDC(DataOutputStream out) throws IOException
	{
		EPDC_DumpUtils.writeVariable(out, "Address", _address);
		EPDC_DumpUtils.writeVariable(out, "Block Size", _blockSize);
	}

	public String getDescription()
	{
		return "Read storage";
	}
}
