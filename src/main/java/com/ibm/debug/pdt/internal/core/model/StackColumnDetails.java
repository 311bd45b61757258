/*
 * Holds the id and heading of one stack column, copied from the engine's reply entry when the
 * object is built; setDefault later flags the columns the engine shows by default.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ERepGetStackColumns;

/**
 * One column of the stack details the engine supports (see {@link DebugEngine#getStackDetails()}).
 */
public class StackColumnDetails
{
	private final int fColumnID;

	private final String fColumnName;

	/**
	 * Set for the columns the engine shows by default.
	 */
	private boolean fDefault = false;

	/**
	 * @param column the engine's description of the column
	 * @param debugEngine the engine that supports the column
	 */
	StackColumnDetails(ERepGetStackColumns column, DebugEngine debugEngine)
	{
		// Both values are copied once into final fields, so later changes to the reply object do
		// not reach this column.
		fColumnID = column.getColumnID();
		fColumnName = column.getColumnName();
	}

	public int getColumnID()
	{
		return fColumnID;
	}

	/**
	 * @return the column heading, or null if the engine sent none
	 */
	public String getColumnName()
	{
		return fColumnName;
	}

	/**
	 * Marks this column as one the engine shows by default.
	 */
	void setDefault()
	{
		fDefault = true;
	}
}
