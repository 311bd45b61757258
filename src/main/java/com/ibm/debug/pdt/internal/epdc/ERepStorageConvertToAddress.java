package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*******************************************************************************
 * Reply to an storage convert to an address request. The convert address request is
 * called to get the information about an address from an expression.
 * <p>
 * Call Return Codes:
 * <p>
 * <ul>
 * <li>SUCCESS - Successful request</li>
 * <li>FAIL - Request failure.</li>
 * </ul>
 * <p>
 * 
 * 
 * 
 * 
 ******************************************************************************/
public class ERepStorageConvertToAddress extends EPDC_Reply
{
	// The address.
	private EStdString _address;

	// Address size.
	private int _addressSize;

	// The storage format.
	private byte _storageFormat;

	// Big endian.
	private static final byte STORAGE_BIG_ENDIAN = 0;

	// Little endian.
	private static final byte STORAGE_LITTLE_ENDIAN = 1;

	/*******************************************************************************
	 * Storage Convert to address constructor.
	 * <p>
	 *
	 * @param aReplyBuffer The reply buffer.
	 * @param is The reply data stream
	 * @param session The engine session.
	 ******************************************************************************/
	public ERepStorageConvertToAddress(byte[] aReplyBuffer, DataInputStream is,
			EPDC_EngineSession session) throws IOException
	{
		super(aReplyBuffer, is, session);

		// Unlike the optional strings in other replies, this offset is used without a zero check.
		// The reply is expected to always carry an address.
		int nOffset = is.readInt();
		_address = new EStdString(new OffsetDataInputStream(aReplyBuffer,
				nOffset), session);

		// Wire order after the offset is address size, storage format, then 10 reserved bytes. The
		// size is unsigned, giving 0 to 255.
		_addressSize = is.readUnsignedByte();
		_storageFormat = is.readByte();
		is.skipBytes(10); // reserved
	}

	/*******************************************************************************
	 * Get the converted address
	 * <p>
	 *
	 * @return the address.
	 ******************************************************************************/
	public String getAddress()
	{
		return _address.toString();
	}

	/*******************************************************************************
	 * Determine if the address if big endian
	 * <p>
	 *
	 * @return true if the address is big endian.
	 ******************************************************************************/
	public boolean isBigEndian()
	{
		// Only format 0 counts as big endian and only format 1 as little endian. Any other value
		// makes both checks false.
		if (_storageFormat == STORAGE_BIG_ENDIAN)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/*******************************************************************************
	 * Determine if the address is little endian
	 * <p>
	 *
	 * @return true if the address is little endian.
	 ******************************************************************************/
	public boolean isLittleEndian()
	{
		if (_storageFormat == STORAGE_LITTLE_ENDIAN)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/*******************************************************************************
	 * Get the address size.
	 * <p>
	 *
	 * @return the address size.
	 ******************************************************************************/
	public int getAddressSize()
	{
		return _addressSize;
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException
	{
		EPDC_DumpUtils.writeVariable(os, "Address", getAddress());

		EPDC_DumpUtils.writeVariable(os, "Address length", _addressSize);

		// Any format other than big endian is dumped as LITTLE_ENDIAN. For example, format 2
		// prints LITTLE_ENDIAN even though isLittleEndian() returns false.
		if (isBigEndian()) {
		  EPDC_DumpUtils.writeVariable(os, "Endianess", "BIG_ENDIAN");
		}
		else {
	      EPDC_DumpUtils.writeVariable(os, "Endianess", "LITTLE_ENDIAN");		  
		}
	}

	@Override
	public String getDescription()
	{
		return "Convert expression to address";
	}
}
