package com.ibm.debug.pdt.internal.core;

/**
 * Marker interface for debug elements representing local variables.
 */
public interface IVariableLocal
{
}
