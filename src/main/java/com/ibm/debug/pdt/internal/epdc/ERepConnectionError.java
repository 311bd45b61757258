/*
 * Builds an error reply locally from a connection exception instead of parsing engine data, with
 * reply and return codes both 998.
 */
package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.internal.core.PICLMessages;

/**
*   Response for a error on the connection.
*/

public class ERepConnectionError extends ERepError
{
	public ERepConnectionError(EPDC_EngineSession engineSession, Exception connectionError)
	{		
		super(engineSession, connectionError);
		
		_reply_code = 998;
		_return_code = 998;

		String msg;
		String error = connectionError.getMessage();
		// A non-empty exception message is appended in parentheses; a null or empty one leaves the
		// bare connection-lost text.
		if (error != null && error.length() != 0)
			msg = "" + PICLMessages.picl_common_connection_lost + " (" + connectionError.getMessage() + ")";
		else
			msg = PICLMessages.picl_common_connection_lost;
		
		_message_text = new EStdString(msg, engineSession);
	}
	
	@Override
	public String getDescription()
	{
		return "Connection error";
	}
}
