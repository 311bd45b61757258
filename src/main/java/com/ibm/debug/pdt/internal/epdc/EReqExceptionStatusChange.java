/*
 * Sends one status word per exception. The length of the array sets both the count written and the
 * fixed length, so getFixedLen and output stay in step. The buffer constructor reads the count,
 * checks it, and then reads that many words.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Sets which exceptions the engine stops on. Body: int count, then one int status per exception,
 * in the order of the exceptions of the initialize reply.
 */
public class EReqExceptionStatusChange extends EPDC_Request
{
	/**
	 * The caller's array is kept, not copied, and must not be null, because getFixedLen and output
	 * read its length.
	 */
	private int[] fStatus;

	public EReqExceptionStatusChange(int[] status, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_ExceptionStatusChange, engineSession);
		fStatus = status;
	}

	EReqExceptionStatusChange(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		int count = in.readInt();
		// Bounding the count by the buffer length rejects a corrupt value before it can size an
		// array.
		if (count < 0 || count > buffer.length)
			throw new IOException("Invalid exception count: " + count); //$NON-NLS-1$
		fStatus = new int[count];
		for (int i = 0; i < count; i++)
		{
			fStatus[i] = in.readInt();
		}
	}

	@Override
	int getFixedLen()
	{
		// Count plus one int per status, with no variable part. For example, 3 statuses give 4 +
		// 12 = 16 bytes past the header.
		return 4 + 4 * fStatus.length + super.getFixedLen();
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		super.output(os);
		os.writeInt(fStatus.length);
		for (int status : fStatus)
		{
			os.writeInt(status);
		}
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Exception_Status", Arrays.toString(fStatus)); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Change exception status"; //$NON-NLS-1$
	}
}
