package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The message format that is sent to notify the debugger of the execution specified by the ProcessDetach 
 * command is outlined in this structure. @see EPDCConstants for definition of event type.
 * The ERepProcessDetach structure contains parameters from the response to the ProcessDetach command.
 * ExceptionMsg is valid only if Why_Stop = why_ProgramException.
 */
public class ERepProcessDetach extends ERepProcessStop 
{
	ERepProcessDetach(byte[] byteBuffer, DataInputStream inputStream, EPDC_EngineSession session)
		throws IOException 
	{
		super(byteBuffer, inputStream, session);
		// The stop reason follows the common reply header directly and is stored in the inherited
		// field.
		_whyStop = inputStream.readShort(); // reply
		
		// Zero means the reply has no exception message. _exceptionMsg then stays null and
		// getExceptionMsg returns null.
		int offset = inputStream.readInt(); 
		if (offset != 0) {
			_exceptionMsg = new EStdString(new OffsetDataInputStream(byteBuffer, offset), session);
		}
	}

    public void writeEPDC(DataOutputStream stream) throws IOException {
        EPDC_DumpUtils.writeVariable       (stream,"Why_Stop"      , getWhyStop    ());
        EPDC_DumpUtils.writeVariable       (stream,"Exception_Message", getExceptionMsg());
    }

	public String getDescription() {
		return "Detach from a process";
	}
}
