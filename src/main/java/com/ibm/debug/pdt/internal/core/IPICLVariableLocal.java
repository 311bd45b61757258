package com.ibm.debug.pdt.internal.core;

/**
 * Marker interface for PICL variables.
 */
public interface IPICLVariableLocal
{
}
