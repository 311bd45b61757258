/*
 * Wraps a session trace kernel in an EPDC request so that it can be written to the EPDC dump and
 * read back from it. The kernel comes either ready-made or built from a type and logger id. When
 * reading, the stream constructor lets the superclass read the header, then takes every remaining
 * byte as the kernel's XML. getRequestData supplies those XML bytes as the packet body. writeEPDC
 * writes the kernel's type, logger id and timestamp as named dump variables.
 */
package com.ibm.debug.pdt.internal.epdc.sessiontrace;

import com.ibm.debug.pdt.internal.epdc.EPDC_DumpUtils;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.IEPDCDumpConstants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A session trace record. It is never sent to the engine; it is written to the EPDC dump as a trace
 * packet. After the request header the packet holds the kernel marshaled as XML.
 */
public class EReqSessionTrace extends EPDC_Request
{
	public static final String DESCRIPTION = "Session trace"; //$NON-NLS-1$

	/**
	 * One shared empty body for requests without a kernel, so no array is allocated on each call.
	 */
	private static final byte[] NO_DATA = new byte[0];

	private SessionTraceRequestKernel fKernel;

	public EReqSessionTrace(int requestCode, EPDC_EngineSession engineSession, SessionTraceRequestKernel kernel)
	{
		super(requestCode, engineSession);
		_description = DESCRIPTION;
		fKernel = kernel;
	}

	public EReqSessionTrace(int requestCode, EPDC_EngineSession engineSession, String type, String loggerId)
	{
		this(requestCode, engineSession, new SessionTraceRequestKernel(type, loggerId));
	}

	/**
	 * Reads a trace packet back; the kernel is null when the XML cannot be unmarshaled.
	 */
	public EReqSessionTrace(byte[] packet, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(packet, in, engineSession);
		_description = DESCRIPTION;
		// readAllBytes consumes the rest of the stream, so the XML must be the last thing in the
		// packet; when it cannot be unmarshaled, fKernel stays null and the other methods handle
		// that.
		fKernel = SessionTraceRequestKernel.createFromBytes(this, in.readAllBytes());
	}

	/**
	 * Writes this request to the EPDC dump as a trace packet, when dumping is on.
	 */
	public void logInEPDCDump() throws IOException
	{
		dump(IEPDCDumpConstants.TRACE_PACKET);
	}

	@Override
	protected byte[] getRequestData()
	{
		// Without a kernel the packet carries the header alone.
		return (fKernel == null) ? NO_DATA : fKernel.getMarshalResultStream().toByteArray();
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		if (fKernel == null)
		{
			// A kernel that could not be read is shown as a single NULL variable instead of its
			// three fields.
			EPDC_DumpUtils.writeVariable(dos, "Kernel", "NULL"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		EPDC_DumpUtils.writeVariable(dos, "Type", fKernel.getType()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Logger_ID", fKernel.getLoggerId()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Timestamp", String.valueOf(fKernel.getTimestamp())); //$NON-NLS-1$
	}
}
