/*
 * Builds and parses the EPDC request that asks the engine to turn an expression into an address.
 * The fixed part holds a 4-byte offset to the expression plus 12 reserved bytes, and the
 * expression itself follows the base request's variable data.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Convert expression to address
public class EReqStorageConvertToAddress extends EPDC_Request
{
	private EStdExpression2 _expression;

	/**
	 * Construct a request
	 * 		Convert the specified expression to an address.
	 */
	public EReqStorageConvertToAddress(
		EStdExpression2 expression, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_StorageConvertToAddress, engineSession);
		_expression = expression;
	}

	/**
	 * Construct a request from EPDC data
	 */
	public EReqStorageConvertToAddress(byte[] byteBuffer, DataInputStream readEPDCData, EPDC_EngineSession engineSession)
		throws IOException
	{
		super(byteBuffer, readEPDCData, engineSession);
		int offsetToExpression = readEPDCData.readInt();
		/* skip reserved space */
		readEPDCData.skip(offsetToExpression - super.getFixedLen() - super.getVarLen() - 4);
		_expression = new EStdExpression2(byteBuffer, readEPDCData, engineSession);
	}

	void output(DataOutputStream writeEPDCData) throws IOException
	{
		super.output(writeEPDCData);
		int offset = getFixedLen() + super.getVarLen();
		writeOffsetOrZero(writeEPDCData, offset, _expression);
		byte[] reserved = new byte[12];
		writeEPDCData.write(reserved);
		_expression.output(writeEPDCData, offset);
	}

	int getFixedLen()
	{
		int len = super.getFixedLen();
		len += 4;/* OffsetToExpression */
		len += 12;/* reserved */
		return len;
	}

	int getVarLen()
	{
		int len = super.getVarLen();
		len += _expression.getTotalBytes();
		return len;
	}

	public void writeEPDC(DataOutputStream out) throws IOException
	{
		_expression.writeEPDC(out);
	}

	public String getDescription()
	{
		return "Convert expression to address";
	}
}
