/*
 * Only the superclass constructor reads from the stream, so the reply carries nothing of its own
 * until setError marks it failed. After that call, getMessageText returns the client's message in
 * place of the engine's, and getBreakpoint returns the breakpoint the failure is about. The dump
 * writes nothing because there is no body.
 */
package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.internal.core.model.Breakpoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reply to a location breakpoint request (1). It has no body; the breakpoints come as breakpoint
 * change packets. The client can mark it failed afterwards, for a breakpoint that was set at
 * something other than what was asked for.
 */
public class ERepBreakpointLocation extends EPDC_Reply
{
	private String fErrorMessage;
	private Breakpoint fBreakpoint;

	ERepBreakpointLocation(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(buffer, in, engineSession);
	}

	/**
	 * Marks the reply failed with the given return code and message, for the given breakpoint.
	 */
	public void setError(int returnCode, String message, Breakpoint breakpoint)
	{
		// The message is kept twice. The plain string serves getMessageText, and the EStdString in
		// _message_text serves inherited code that reads that field.
		_return_code = returnCode;
		fErrorMessage = message;
		_message_text = new EStdString(message, getEPDCEngineSession());
		fBreakpoint = breakpoint;
	}

	/**
	 * @return the breakpoint an error set by setError is about, or null
	 */
	public Breakpoint getBreakpoint()
	{
		return fBreakpoint;
	}

	/**
	 * An error set by setError replaces the engine's message.
	 */
	@Override
	public String getMessageText()
	{
		// A null message passed to setError leaves fErrorMessage null, so the engine's text is
		// returned.
		if (fErrorMessage != null)
			return fErrorMessage;
		return super.getMessageText();
	}

	@Override
	public void writeEPDC(DataOutputStream dos) throws IOException
	{
	}

	@Override
	public String getDescription()
	{
		return "Location breakpoint"; //$NON-NLS-1$
	}
}
