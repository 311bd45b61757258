/*
 * Carries lines from the engine's command log to debug engine listeners, marking whether they echo
 * a sent command or answer it.
 */
package com.ibm.debug.pdt.internal.core.model;

public class DebugEngineCommandLogResponseEvent extends DebugEngineEvent
{
  /**
   * Fixed serial version for the serialized form of this event.
   */
  private final static long serialVersionUID = 20050525L;

  /**
   * Held as passed in and not copied, so getResponseLines returns the caller's own array.
   */
  private String[] _responseLines;

  /**
   * True when the lines echo the command that was sent (log line type 5) rather than answer it.
   */
  private boolean _echo;

  /**
   * The only caller passes the engine both as the source and as the engine whose command log
   * answered, so the source alone is kept; getDebugEngine() returns it.
   */
  DebugEngineCommandLogResponseEvent(DebugEngine source, DebugEngine debugEngine, String[] responseLines, boolean echo)
  {
    super(source);
    _responseLines = responseLines;
    _echo = echo;
  }

  /**
   * Returns the response lines in the order the engine sent them.
   */
  public String[] getResponseLines()
  {
    return _responseLines;
  }

  public boolean isEcho()
  {
    return _echo;
  }

  @Override
  void fire(IModelEventListener listener)
  {
    // The cast means only IDebugEngineEventListener listeners can receive this event. Any other
    // listener throws ClassCastException.
    ((IDebugEngineEventListener) listener).commandLogResponse(this);
  }
}
