/*
 * Event announcing an added debug engine; firing casts the listener to a host listener and calls
 * debugEngineAdded.
 */
package com.ibm.debug.pdt.internal.core.model;

public class DebugEngineAddedEvent extends DebugEngineEvent
{
  private final static long serialVersionUID = 20050525L;

  DebugEngineAddedEvent(DebugEngine source)
  {
    super(source);
  }

  @Override
  void fire(IModelEventListener eventListener)
  {
    IHostEventListener listener = (IHostEventListener) eventListener;
    listener.debugEngineAdded(this);
  }
}
