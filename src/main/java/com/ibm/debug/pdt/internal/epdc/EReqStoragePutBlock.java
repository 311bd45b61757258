/*
 * Encodes and decodes a request to write a byte block into target storage at an address given as a
 * string. The fixed part holds the address offset, the byte count, the offset to the bytes and 20
 * reserved bytes. The address string and then the raw bytes follow in the variable area, each
 * located by its own offset.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Write storage
public class EReqStoragePutBlock extends EPDC_Request
{
	private EStdString _address;
	private byte[] _storage;


	/**
	 * Construct a request
	 * 		Store a block of storage
	 */
	public EReqStoragePutBlock(String address, byte[] storage, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_StoragePutBlock, engineSession);
		_address = new EStdString(address, engineSession);
		_storage = storage;
	}

	/**
	 * Construct a request from EPDC data
	 */
	public EReqStoragePutBlock(byte[] byteBuffer, DataInputStream readEPDCData, EPDC_EngineSession engineSession)
		throws IOException
	{
		super(byteBuffer, readEPDCData, engineSession);
		int addressOffset = readEPDCData.readInt();
		OffsetDataInputStream addressDataInput = new OffsetDataInputStream(byteBuffer, addressOffset);
		_address = new EStdString(addressDataInput, engineSession);
		// The byte count sits in the fixed part, but the bytes themselves are fetched from their
		// own offset, and the array is sized from that count.
		int blockSize = readEPDCData.readInt();
		int offsetToStorage = readEPDCData.readInt();
		OffsetDataInputStream storageDataInput = new OffsetDataInputStream(byteBuffer, offsetToStorage);
		_storage = new byte[blockSize];
		storageDataInput.read(_storage);
		storageDataInput.close();
	}

	void output(DataOutputStream writeEPDCData) throws IOException
	{
		super.output(writeEPDCData);
		int offset = getFixedLen() + super.getVarLen();
		// Adding the returned value moves offset past the address string, so the storage offset
		// written below points at the bytes that output places after the address.
		offset += writeOffsetOrZero(writeEPDCData, offset, _address);
		writeEPDCData.writeInt(_storage.length);
		writeEPDCData.writeInt(offset);
		byte[] reserved = new byte[20];
		writeEPDCData.write(reserved);
		_address.output(writeEPDCData);
		writeEPDCData.write(_storage);
	}

	int getFixedLen()
	{
		int len = super.getFixedLen();
		len += 4;	/* offset to address */
		len += 4;	/* block size */
		len += 4;	/* offset to storage */
		len += 20;	/* reserved */
		return len;
	}

	int getVarLen()
	{
		int len = super.getVarLen();
		len += _address.getTotalBytes();
		len += _storage.length;
		return len;
	}

     public void writeEPDC(DataOutputStream out) throws IOException
     {
             EPDC_DumpUtils.writeVariable(out, "address", _address);
             EPDC_DumpUtils.writeVariable(out, "# of bytes", _storage.length);
             EPDC_DumpUtils.writeBytes(out, "content", _storage, 0);
     }

	public String getDescription()
	{
		return "Write storage";
	}

}
