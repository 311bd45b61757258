package com.ibm.debug.pdt.internal.core;

/**
 * Lets tracers be attached to an object and read back from it.
 */
public interface IPDTDebugTracerTarget
{
	public abstract void addDebugTracer(IPDTDebugTracer tracer);
	public abstract IPDTDebugTracer[] getDebugTracers();
}
