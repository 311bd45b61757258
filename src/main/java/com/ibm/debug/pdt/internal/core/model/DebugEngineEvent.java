/*
 * Base for model events whose source is a debug engine, returned typed by getDebugEngine.
 */
package com.ibm.debug.pdt.internal.core.model;

public abstract class DebugEngineEvent extends ModelEvent
{
  private final static long serialVersionUID = 201300827L;

  DebugEngineEvent(DebugEngine source)
  {
    super(source);
  }

  public DebugEngine getDebugEngine()
  {
    return (DebugEngine) getSource();
  }
}
