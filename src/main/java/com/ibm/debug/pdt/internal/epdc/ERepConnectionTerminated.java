/*
 * Builds an error reply locally for a terminated connection; its reply code 998 matches
 * ERepConnectionError, but the return code is 997.
 */
package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.internal.core.PICLMessages;

public class ERepConnectionTerminated extends ERepError
{
	public ERepConnectionTerminated(EPDC_EngineSession engineSession, Exception connectionError)
	{		
		super(engineSession, connectionError);
		
		_reply_code = 998;
		_return_code = 997;
	   	
		_message_text = new EStdString(PICLMessages.picl_common_connection_terminated, engineSession);
	}

	@Override
	public String getDescription()
	{
		return "Connection terminated";
	}
}
