/*
 * Builds and parses the request that starts register monitoring for one thread and register group.
 * The body is two ints, thread id then group id, written by output after the base header in the
 * order the reading constructor reads them. getFixedLen adds their 8 bytes to the base length.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Starts monitoring a register group for a thread; the values come in register change packets,
 * with this reply and with each later stop, until EReqRegistersFree2. Body, 8 bytes: int thread
 * id, int group id.
 */
public class EReqRegisters2 extends EPDC_Request
{
	/**
	 * Two 4-byte ints, 8.
	 */
	private static final int FIXED_LENGTH = 8;

	private int fThreadId;
	private int fGroupId;

	public EReqRegisters2(int threadId, int groupId, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_Registers2, engineSession);
		fThreadId = threadId;
		fGroupId = groupId;
	}

	EReqRegisters2(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		fThreadId = in.readInt();
		fGroupId = in.readInt();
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
		os.writeInt(fThreadId);
		os.writeInt(fGroupId);
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "ThreadID", fThreadId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Registers_Group_ID", fGroupId); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Monitor registers"; //$NON-NLS-1$
	}
}
