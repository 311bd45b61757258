package com.ibm.debug.pdt.internal.core.model;

/**
 * Listener for notification of changes to the current part within DebugEngine.
 * @see Part
 */
public interface IPartEventListener extends IModelEventListener
{
    /** 
     *  Notify of a change to the current part ({@link PartChangedEvent#getPart() 
     *  part}) for the current debuggee process
     *  ({@link PartChangedEvent#getProcess() process}).
     */
    void partChanged(PartChangedEvent event);
}
