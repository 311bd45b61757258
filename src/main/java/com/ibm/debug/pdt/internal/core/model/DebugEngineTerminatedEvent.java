/*
 * Event signalling that a debug engine ended; firing casts the listener to an engine listener and
 * calls debugEngineTerminated.
 */
package com.ibm.debug.pdt.internal.core.model;

public class DebugEngineTerminatedEvent extends DebugEngineEvent
{
  private final static long serialVersionUID = 20050525L;

  DebugEngineTerminatedEvent(DebugEngine source)
  {
    super(source);
  }

  @Override
  void fire(IModelEventListener listener)
  {
    IDebugEngineEventListener eventListener = (IDebugEngineEventListener) listener;
    eventListener.debugEngineTerminated(this);
  }
}
