package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Extension of ERepVersion for a secure connection.
 * A version error is reported as an authentication failure.
 */
public class ERepVersionSecure extends ERepVersion
{

	/**
	 * Required EPDC: VERSION
	 */
	public ERepVersionSecure(byte[] aReplyBuffer, DataInputStream is,
			EPDC_EngineSession engineSession) throws IOException
	{
		super(aReplyBuffer, is, engineSession);

		// A version error that the base class did not take as success is a failed sign-in.
		if (getVersionRC() == VERSION_ERROR && getReturnCode() != 0) {
			_return_code = VERSION_AUTH_FAIL;
			// Any text sent by the engine is kept. Only a null or empty message gets the default
			// text.
			if (_message_text == null || _message_text.length() == 0) {
				_message_text = new EStdString("Authentication failed, please retry.", engineSession );
			}
		}
	}

	@Override
	public String getDescription()
	{
		return "EPDC secure version";
	}
}
