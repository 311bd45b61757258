/*
 * Tells debug engine listeners that a process was added, and carries the new process with it.
 */
package com.ibm.debug.pdt.internal.core.model;

public class ProcessAddedEvent extends DebugEngineEvent
{
  private final static long serialVersionUID = 20050525L;

  /**
   * Transient, so the process is null after deserialization.
   */
  private transient DebuggeeProcess _process;

  /**
   * The engine is the event source; the process is held separately and returned by getProcess.
   */
  ProcessAddedEvent(DebugEngine source, DebuggeeProcess process)
  {
    super(source);
    _process = process;
  }

  /**
   * Returns the process the engine has just added.
   */
  public DebuggeeProcess getProcess()
  {
    return _process;
  }

  @Override
  void fire(IModelEventListener listener)
  {
    // The cast means only IDebugEngineEventListener listeners can receive this event. Any other
    // listener throws ClassCastException.
    ((IDebugEngineEventListener) listener).processAdded(this);
  }
}
