package com.ibm.debug.pdt.internal.core;

/**
 * Lets a tracer be attached to an object and read back from it.
 */
public interface IPDTDebugTracerTarget
{
	public abstract void setDebugTracer(IPDTDebugTracer tracer);
	public abstract IPDTDebugTracer getDebugTracer();
}
