/*
 * Carries a view location and a target view number. output writes the header, the view, the target
 * and 2 zero bytes, and the buffer constructor reads the same layout back. A null context is
 * replaced by the empty view, so the body always fills the fixed length.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Converts a location to the same place in another view. Body, 16 bytes: the EStdView, u16 target
 * view number, 2 reserved.
 */
public class EReqContextConvert extends EPDC_Request
{
	/**
	 * 12 bytes of EStdView, 2 of target view and 2 reserved: 12+2+2=16.
	 */
	private static final int FIXED_LENGTH = 16;

	private EStdView fContext;
	private short fTargetView;

	public EReqContextConvert(EStdView context, short targetView, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ContextConvert, engineSession);
		fContext = context;
		fTargetView = targetView;
	}

	EReqContextConvert(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fContext = new EStdView(in);
		fTargetView = in.readShort();
		// Skipping the reserved bytes leaves the stream at the end of the fixed body, matching the
		// 0 that output writes.
		in.skipBytes(2); // reserved
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		// A missing context is sent as the empty view, keeping the fixed length.
		(fContext == null ? EStdView.EMPTY_VIEW : fContext).output(os);
		os.writeShort(fTargetView);
		// Reserved field, always sent as 0.
		os.writeShort(0);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.beginStructure(dos, "Context"); //$NON-NLS-1$
		(fContext == null ? EStdView.EMPTY_VIEW : fContext).writeEPDC(dos);
		EPDC_DumpUtils.endStructure(dos);
		EPDC_DumpUtils.writeVariable(dos, "Target_View", fTargetView); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Convert context to another view"; //$NON-NLS-1$
	}
}
