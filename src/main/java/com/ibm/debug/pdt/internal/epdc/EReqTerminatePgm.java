/*
 * Encodes and decodes the request sent when the session owner ends the debugged program. Whether a
 * terminate type is carried depends on the session. When supportsTerminateType is true, an 8-byte
 * block of one type byte and reserved bytes follows the base request. Output, reading and
 * getFixedLen all test the same flag, so the lengths agree.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The owner of this session is terminating
*/

public class EReqTerminatePgm extends EPDC_Request
{
	/**
	 * Stays 0, shown as TerminateDefault in the dump, when a request is read from a session
	 * without terminate type support.
	 */
	private byte _terminateType = 0;

	/**
	 * Construct a request
	 * 		The owner of this session is terminating
	 */
	public EReqTerminatePgm(byte terminateType, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_TerminatePgm, engineSession);
		_terminateType = terminateType;
	}

	/**
	 * Construct a request from EPDC data
	 */
	EReqTerminatePgm(byte[] byteBuffer, DataInputStream readEPDCData, EPDC_EngineSession engineSession)
		throws IOException
	{
		super(byteBuffer, readEPDCData, engineSession);
		if (getEPDCEngineSession().supportsTerminateType())
		{
			_terminateType = readEPDCData.readByte();
			readEPDCData.skipBytes(5); /* skip reserved */
		}
	}

   	public byte getTerminateType()
   	{
   		return _terminateType;
   	}

   	void output(DataOutputStream writeEPDCData) throws IOException
	{
		super.output(writeEPDCData);
		if (getEPDCEngineSession().supportsTerminateType())
		{
			writeEPDCData.writeByte(_terminateType);
			// Three reserved bytes plus the reserved int pad the block out to TERMINATE_LEN bytes.
			writeEPDCData.writeByte(0);	// reserved
			writeEPDCData.writeByte(0);	// reserved
			writeEPDCData.writeByte(0);	// reserved
			writeEPDCData.writeInt(0);	// reserved
		}
	}

   	public void writeEPDC(DataOutputStream out) throws IOException
   	{
   		EPDC_DumpUtils.NameVal[] terminateType =
   		{
 				new EPDC_DumpUtils.NameVal(0,	"TerminateDefault"),
 				new EPDC_DumpUtils.NameVal(1,	"TerminateDetach"),
 				new EPDC_DumpUtils.NameVal(2,	"TerminateAbend")
 		};
		// getAttrbuteName maps the stored type to its label from the table above.
		EPDC_DumpUtils.writeVariable(out, "Terminate_Type", EPDC_DumpUtils.getAttrbuteName(terminateType, getTerminateType()));
   	}


    int getFixedLen()
    {
    	int len = super.getFixedLen();
  		if (getEPDCEngineSession().supportsTerminateType())
		{
   			len += TERMINATE_LEN;
		}
        return len;
    }

   	public String getDescription()
	{
		return "Terminate program";
	}

   	private static final int TERMINATE_LEN = 8;
}
