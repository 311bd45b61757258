/*
 * Request that carries nothing beyond the common header: it is either decoded from a received
 * buffer, where the superclass reads the header, or built for sending with the local-filter-list
 * request code.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqLocalFilterList extends EPDC_Request
{
	public EReqLocalFilterList(byte[] buffer, DataInputStream reqDataStream,
			EPDC_EngineSession session) throws IOException
	{
		super(buffer, reqDataStream, session);
	}

	public EReqLocalFilterList(EPDC_EngineSession session)
	{
		super(IEPDCConstants.Remote_LocalFilterList, session);
	}

	/**
	 * The dump stays empty because the request has no fields of its own.
	 */
	public void writeEPDC(DataOutputStream output) throws IOException
	{
	}

	public String getDescription()
	{
		return "Local filter list"; //$NON-NLS-1$
	}
}
