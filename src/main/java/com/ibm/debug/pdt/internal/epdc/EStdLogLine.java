/*
 * Parses and holds one line of engine log output. createLogLine reads the type byte and hands the
 * rest of the line to the subclass for that type. Each subclass runs this class's constructor to
 * read the flags and the text. Lines lie back to back, so every read must consume exactly one
 * whole line, including lines of unknown type. The second constructor builds a line locally from a
 * type and text without using a stream.
 */
package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A log line, read back to back: byte type (1 command log, 2 program output, 3 program error, 5
 * command echo, 6 hidden command log), byte flags (0x80 timed out), then the text as an EStdString.
 */
public abstract class EStdLogLine extends EPDC_Structures
{
	private static final int FLAG_TIMED_OUT = 0x80;

	/**
	 * The line type; each subclass sets its own.
	 */
	int _logLineType;
	private String fText;
	/**
	 * Whether the timed-out flag applies to this kind of line.
	 */
	private boolean fHasTimeout;
	private boolean fTimedOut;

	/**
	 * Reads the flags and the text; the type byte has been read by createLogLine. A read error
	 * leaves the text null.
	 *
	 * @param hasTimeout whether the timed-out flag is defined for this kind of line
	 */
	EStdLogLine(DataInputStream in, EPDC_EngineSession engineSession, boolean hasTimeout)
	{
		super(engineSession);
		fHasTimeout = hasTimeout;
		try
		{
			byte flags = in.readByte();
			// The flag counts only when hasTimeout is set. With hasTimeout true, flags 0x80 or
			// 0xC0 give true and 0x40 gives false. With hasTimeout false the result is always
			// false.
			fTimedOut = hasTimeout && (flags & FLAG_TIMED_OUT) != 0;
			fText = new EStdString(in, engineSession).toString();
		}
		catch (IOException e)
		{
			// The exception is logged and not rethrown, so createLogLine still returns the line
			// object and its caller sees no exception.
			PDTCoreUtils.logError(e);
		}
	}

	/**
	 * This path sets the type itself because no stream is read. fTimedOut stays false.
	 */
	EStdLogLine(int lineType, String text, EPDC_EngineSession engineSession, boolean hasTimeout)
	{
		super(engineSession);
		_logLineType = lineType;
		fText = text;
		fHasTimeout = hasTimeout;
	}

	/**
	 * Reads the next line; a line of an unknown type is skipped and gives null.
	 */
	static EStdLogLine createLogLine(DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		byte lineType = in.readByte();
		switch (lineType)
		{
			case 1:
				// Every known type is created with hasTimeout true, so the timed-out bit is read
				// for all of them.
				return new EStdCmdLogLine(in, engineSession, true);
			case 2:
				return new EStdPgmOutputLine(in, engineSession, true);
			case 3:
				return new EStdPgmErrorLine(in, engineSession, true);
			case 5:
				return new EStdCmdEchoLine(in, engineSession, true);
			case 6:
				return new EStdHiddenCmdLogLine(in, engineSession, true);
			default:
				// Reading and dropping the flags and the text keeps the stream aligned on the next
				// line's type byte.
				in.readByte(); // flags
				new EStdString(in, engineSession);
				return null;
		}
	}

	public int getLineType()
	{
		return _logLineType;
	}

	public String getLogLineString()
	{
		return fText;
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
		// Lines without a defined timeout add nothing to the dump from this class.
		if (fHasTimeout)
			EPDC_DumpUtils.writeVariable(dos, "Timed_Out", fTimedOut); //$NON-NLS-1$
	}
}
