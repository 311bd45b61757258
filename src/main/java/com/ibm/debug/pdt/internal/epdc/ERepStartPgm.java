package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*******************************************************************************
 * Reply to a start program request.
 * <p>
 * Call Return Codes:
 * <p>
 * <ul>
 * <li>SUCCESS - Successful START_PGM call</li>
 * <li>FAIL - Unable to start the program</li>
 * </ul>
 * <p>
 * 
 * 
 * 
 * 
 ******************************************************************************/
public class ERepStartPgm extends ERepProcessStop
{

	/*******************************************************************************
	 * Start Program constructor.
	 * <p>
	 *
	 * @param aReplyBuffer The reply buffer.
	 * @param is The reply data stream
	 * @param session The engine session.
	 ******************************************************************************/
	ERepStartPgm(byte[] aReplyBuffer, DataInputStream is,
			EPDC_EngineSession session) throws IOException
	{
		super(aReplyBuffer, is, session);

		// These reads follow the base class read, in wire order: thread id (4 bytes), stop reason
		// (2 bytes), then the exception message offset (4 bytes).
		_threadID = is.readInt();
		_whyStop = is.readShort();

		int nOffset;
		// A zero offset means no exception text, and this constructor does not assign the message.
		if ((nOffset = is.readInt()) != 0)
		{
			_exceptionMsg = new EStdString(new OffsetDataInputStream(
					aReplyBuffer, nOffset), session);
		}
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException
	{
		EPDC_DumpUtils.writeVariable(os, "Thread ID", getThreadID());
		// The stop reason is dumped by name, looked up among IEPDCConstants fields matching
		// Why_.*, rather than as a raw number.
		EPDC_DumpUtils.writeVariable(os, "WhyStop", EPDC_DumpUtils
				.getAttrbuteName(IEPDCConstants.class, "Why_.*", getWhyStop()));
		EPDC_DumpUtils.writeVariable(os, "Exception_Message",
				getExceptionMsg());
	}

	@Override
	public String getDescription()
	{
		return "Start the program";
	}
}
