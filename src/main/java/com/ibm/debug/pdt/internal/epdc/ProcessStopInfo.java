package com.ibm.debug.pdt.internal.epdc;

/**
 * This class is a data class, holding information regarding when a program stops; it
 * is meant to be used by any code that needs this information.
 */
public class ProcessStopInfo
{
  /**
   * A zero-length array can never be modified, so one shared instance can serve every empty
   * result.
   */
  private static final int[]       EMPTYBREAKPOINTS = new int[ 0 ];
  private short                    _reason          = 0;
  private String                   _exceptionMsg;
  private EBPList[]                _breakpoints;
  private int                      _stoppingThreadID;
  private boolean                  fEventProcessed = false;

  ProcessStopInfo( ERepProcessStop stopReply )
  {
    _reason = stopReply.getWhyStop();
    _exceptionMsg = stopReply.getExceptionMsg();
    _breakpoints = stopReply.getBreakpoints();
    _stoppingThreadID = stopReply.getThreadID();
  }
  
  public ProcessStopInfo(ECPThread thread)
  {
    _reason = thread.getWhyStop();
    _exceptionMsg = thread.getExceptionMsg();
    _breakpoints = thread.getBreakpointList();
    _stoppingThreadID = thread.getId();;
  }

  /**
   * Only this constructor leaves _breakpoints null and _reason at 0. With reason 0, every
   * isStoppedBy... check below returns false.
   */
  public ProcessStopInfo( int stoppingThreadID )
  {
    _stoppingThreadID = stoppingThreadID;
  }

  /**
   * Returns the reason the process stopped, i.e. why it broke to the debugger.
   */
  public short getReason() {
    return _reason;
  }

  /**
   * Returns the exception message encountered when the process stopped, if any.
   */
  public String getExceptionMsg() {
    return _exceptionMsg;
  }
  
  void setExceptionMsg (String message) {
     _exceptionMsg = message;
  }
  

  /**
   * Returns an array with the IDs of breakpoints set in the session for which this event
   * occurred.
   */
  public int[] getBreakpointsHit()
  {
    // Requires _breakpoints to be non-null. Break IDs keep their list order, for example
    // breakpoints with IDs 4 and 9 give {4, 9}.
    if ( _breakpoints.length == 0 )
    {
      return EMPTYBREAKPOINTS;
    }

    int[] breakpointsHit = new int[ _breakpoints.length ];

    for ( int i = 0; i < breakpointsHit.length; i++ )
    {
      breakpointsHit[ i ] = _breakpoints[ i ].getBreakid();
    }

    return breakpointsHit;
  }

  /**
   * Returns the ID of the thread that caused the program to stop.
   */
  public int getStoppingThreadId()
  {
    return _stoppingThreadID;
  }

  public boolean isStoppedByException()
  {
    if ( _reason == IEPDCConstants.Why_Exception5 ||
         _reason == IEPDCConstants.Why_Exception6 ||
         _reason == IEPDCConstants.Why_Exception7 ||
         _reason == IEPDCConstants.Why_Exception8 )
      return true;
    else
      return false;
  }

  public boolean isEnded()
  {  
    if (_reason == IEPDCConstants.Why_ProgramEnded || 
        _reason == IEPDCConstants.Why_ProgramEnded11 ||
        _reason == IEPDCConstants.Why_ProgramEnded13 ||
        _reason == IEPDCConstants.Why_ProgramEnded14)
      return true;
    else
      return false;
  }

  public boolean isStoppedByBreakpoint()
  {
    // True for reason 1 or 2 even when no breakpoints are listed, and for any listed breakpoint
    // whatever the reason.
    if (_reason == IEPDCConstants.Why_Breakpoint ||
        _reason == IEPDCConstants.Why_Breakpoint2 ||
        (_breakpoints != null && _breakpoints.length > 0))
      return true;
    else
      return false;
  }

  public boolean isStoppedByFork()
  {
    if (_reason == IEPDCConstants.Why_Fork)
      return true;
    else
      return false;
  }
  
  public boolean isStoppedByExec()
  {
    if (_reason == IEPDCConstants.Why_Exec)
      return true;
    else
      return false;
  }
  
  public boolean isStillProcessing()
  {
    if (_reason == IEPDCConstants.Why_StillRunning ||
        _reason == IEPDCConstants.Why_StillRunning18 )
      return true;
    else
      return false;
  }
  
  public boolean isEventProcessed() 
  {
    return fEventProcessed;
  }
  
  /**
   * One-way flag: nothing here clears it once set.
   */
  public void setEventProcessed() 
  {
    fEventProcessed = true;
  }
}
