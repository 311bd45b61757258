package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*******************************************************************************
 * Reply to a source path update request.
 * <p>
 * Call Return Codes:
 * <p>
 * <ul>
 * <li>SUCCESS - Successful call</li>
 * </ul>
 * <p>
 * 
 * 
 * 
 * 
 ******************************************************************************/
public class ERepSourcePathUpdate extends EPDC_Reply
{
	// Source search path
	private EExtString _sourceSearchPath;

	/*******************************************************************************
	 * EPDC Source Path Update constructor.
	 * <p>
	 *
	 * @param aReplyBuffer The reply buffer.
	 * @param is The reply data stream
	 * @param session The engine session.
	 ******************************************************************************/
	public ERepSourcePathUpdate(byte[] aReplyBuffer, DataInputStream is,
			EPDC_EngineSession session) throws IOException
	{
		// The base constructor consumes the common reply header, so the fields below are read from
		// the stream position it leaves.
		super(aReplyBuffer, is, session);

		// Four reserved bytes precede the offset and must be skipped to keep the reads aligned.
		is.skipBytes(4); // reserved

		int nOffset;

		// A zero offset means no path was sent, and the field stays null.
		if ((nOffset = is.readInt()) != 0)
		{
			_sourceSearchPath = new EExtString(new OffsetDataInputStream(
					aReplyBuffer, nOffset), session);
		}
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException
	{
		EPDC_DumpUtils.writeVariable(os, "SourceSearchPath",
				_sourceSearchPath == null ? null : _sourceSearchPath.toString());
	}

	@Override
	public String getDescription()
	{
		return "Source path updates";
	}
}
