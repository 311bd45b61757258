/*
 * Supplies a process list made of process details and their column names.
 */
package com.ibm.debug.pdt.core;

public interface IProcessListSupplier
{
	ProcessList getProcessDetailList();
}
