package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply to process attach (46 and 49), a stop reply. Body: int thread id, s16 why stop, 2 reserved,
 * the offsets of the exception message, the process id, the qualified program name, the profile
 * name, the time stamp and the date stamp. A thread id of 0 means the stop information is
 * incomplete; it is then taken from the first new thread of the thread change packets.
 */
public class ERepProcessAttach extends ERepProcessStop
{
	private String fProcessId;
	private String fQualifiedName;
	private String fProfileName;
	private String fTimeStamp;
	private String fDateStamp;

	ERepProcessAttach(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
		_threadID = in.readInt();
		_whyStop = in.readShort();
		in.skipBytes(2); // reserved
		int offset = in.readInt();
		if (offset != 0)
			_exceptionMsg = new EStdString(new OffsetDataInputStream(buffer, offset), engineSession);
		fProcessId = readString(buffer, in, engineSession);
		fQualifiedName = readString(buffer, in, engineSession);
		fProfileName = readString(buffer, in, engineSession);
		fTimeStamp = readString(buffer, in, engineSession);
		fDateStamp = readString(buffer, in, engineSession);
	}

	private static String readString(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		int offset = in.readInt();
		return (offset == 0) ? null : new EStdString(new OffsetDataInputStream(buffer, offset), engineSession).toString();
	}

	public String getProcessId()
	{
		return fProcessId;
	}

	public String getQualifiedName()
	{
		return fQualifiedName;
	}

	public String getProfileName()
	{
		return fProfileName;
	}

	public String getTimeStamp()
	{
		return fTimeStamp;
	}

	public String getDateStamp()
	{
		return fDateStamp;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dos, "Thread_ID", getThreadID()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "WhyStop", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "Why_.*", getWhyStop())); //$NON-NLS-1$ //$NON-NLS-2$
		EPDC_DumpUtils.writeVariable(dos, "Exception_Message", getExceptionMsg()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Process_ID", fProcessId); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Qualified_Name", fQualifiedName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Profile_Name", fProfileName); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Time_Stamp", fTimeStamp); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "Date_Stamp", fDateStamp); //$NON-NLS-1$
	}

	@Override
	public String getDescription()
	{
		return "Attach to process"; //$NON-NLS-1$
	}
}
