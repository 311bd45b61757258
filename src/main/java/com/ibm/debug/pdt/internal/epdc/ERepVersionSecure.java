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

		if (getReturnCode() == VERSION_ERROR) {
			_return_code = VERSION_AUTH_FAIL;
			// Any text sent by the engine is kept. Only a null or empty message gets the default
			// text.
			if (getMessageText() == null || getMessageText().isEmpty()) {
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
