package com.ibm.debug.pdt.core;

/**
 * Defines the API required to receive information regarding a message event fired by the platform.
 */
public interface IMessageEvent
{
    public Object getSource(); 
    /**
     * Severity takes the PDTDebugUtils constants, such as ERROR, WARNING or QUESTION.
     */
    public int getSeverity();
    public String getMessage();
}
