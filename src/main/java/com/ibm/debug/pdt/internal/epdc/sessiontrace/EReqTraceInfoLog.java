/*
 * Builds session trace requests carrying a log entry, either read back from a received kernel or
 * created from a log type, logger id and message. Outgoing requests store "TYPE: message" as the
 * kernel type through the shared format, and the kernel constructor splits that text at the first
 * ": " to recover the message.
 */
package com.ibm.debug.pdt.internal.epdc.sessiontrace;

import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.IEPDCConstants;

public class EReqTraceInfoLog extends EReqSessionTrace
{
  private static String fgLogMessageFormat = "%s: %s"; //$NON-NLS-1$
  private static String fgDefaultLogMessage = ""; //$NON-NLS-1$

  public enum LogType
  {
    INFO, WARNING, ERROR
  };

  public static final String DESCRIPTION = "Session Trace Info Log"; //$NON-NLS-1$

  private String fLogMessage;

  public EReqTraceInfoLog(EPDC_EngineSession engineSession, SessionTraceRequestKernel kernel)
  {
    super(IEPDCConstants.Remote_SessionTrace, engineSession, kernel);
    _description = DESCRIPTION;
    // the kernel type is "<log type>: <message>"
    int msgStart = kernel.getType().indexOf(": "); //$NON-NLS-1$
    // When ": " is missing (-1) or at position 0, the default message is used; "WARNING: disk low"
    // gives msgStart 7 and message "disk low".
    fLogMessage = (msgStart > 0) ? kernel.getType().substring(msgStart + 2) : fgDefaultLogMessage;
  }

  public EReqTraceInfoLog(EPDC_EngineSession engineSession, String loggerId, String msg)
  {
    // Always INFO; a null msg still formats as "INFO: null" in the kernel type, while
    // getLogMessage returns the default.
    super(IEPDCConstants.Remote_SessionTrace, engineSession, String.format(fgLogMessageFormat, LogType.INFO.toString(), msg), loggerId);
    _description = DESCRIPTION;
    fLogMessage = (msg == null) ? fgDefaultLogMessage : msg;
  }

  public EReqTraceInfoLog(EPDC_EngineSession engineSession, LogType type, String loggerId, String msg)
  {
    super(IEPDCConstants.Remote_SessionTrace, engineSession, String.format(fgLogMessageFormat, type.toString(), msg), loggerId);
    _description = DESCRIPTION;
    fLogMessage = (msg == null) ? fgDefaultLogMessage : msg;
  }

  public String getLogMessage()
  {
    return fLogMessage;
  }
}
