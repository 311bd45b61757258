/*
 * Carries one view location, written after the common header by output and read back inline by the
 * buffer constructor. A null context is replaced by the empty view, so the request always has its
 * full fixed length.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for the entries an ambiguous location can mean. Body, 12 bytes: the EStdView.
 */
public class EReqContextQualGet extends EPDC_Request
{
	/**
	 * The whole body is one EStdView, so output must always write one; this is why a null context
	 * is swapped for the empty view.
	 */
	private static final int FIXED_LENGTH = 12;

	private EStdView fContext;

	public EReqContextQualGet(EStdView context, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ContextQualGet, engineSession);
		fContext = context;
	}

	EReqContextQualGet(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		// The view is read inline from the fixed part, so a received request never has a null
		// context.
		fContext = new EStdView(in);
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
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.beginStructure(dos, "Context"); //$NON-NLS-1$
		(fContext == null ? EStdView.EMPTY_VIEW : fContext).writeEPDC(dos);
		EPDC_DumpUtils.endStructure(dos);
	}

	@Override
	public String getDescription()
	{
		return "Get context qualifiers"; //$NON-NLS-1$
	}
}
