/*
 * Builds and parses the request for the job list, whose only body field is the offset of an
 * optional qualification string placed after the fixed part and base variable data. A null
 * qualification sends offset 0 and no string bytes, and the reading constructor leaves the field
 * null when it sees 0.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for the list of jobs. Body, 4 bytes: offset of the job qualification.
 */
public class EReqJobsListGet extends EPDC_Request
{
	private static final int FIXED_LENGTH = 4;

	private EStdString fQualification;

	public EReqJobsListGet(String qualification, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_JobsListGet, engineSession);
		if (qualification != null)
			fQualification = new EStdString(qualification, engineSession);
	}

	EReqJobsListGet(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		int offset = in.readInt();
		if (offset != 0)
			fQualification = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
	}

	@Override
	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		return super.getVarLen() + getTotalBytes(fQualification);
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		// The offset is the end of the fixed part plus the base variable data, so the string bytes
		// written next land exactly there; getVarLen counts them.
		writeOffsetOrZero(os, getFixedLen() + super.getVarLen(), fQualification);
		if (fQualification != null)
			fQualification.output(os);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Job_Qualification", fQualification); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Get jobs list"; //$NON-NLS-1$
	}
}
