package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ERepGetProcessColumns;

/**
 * One column of the list of processes to attach to (see
 * {@link DebugEngine#getProcessListColumnDetails()}): the column's ID, heading and the alignment of
 * its heading and text, as the engine describes them.
 */
public class ProcessListColumnDetails
{
	private final int fColumnID;

	private final String fColumnName;

	private final int fColumnNameAlignment;

	private final int fColumnTextAlignment;

	/**
	 * @param column the engine's description of the column
	 */
	ProcessListColumnDetails(ERepGetProcessColumns column)
	{
		fColumnID = column.getColumnID();
		fColumnName = column.getColumnName();
		fColumnNameAlignment = column.getColumnNameAlignment();
		fColumnTextAlignment = column.getColumnTextAlignment();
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

	public int getColumnNameAlignment()
	{
		return fColumnNameAlignment;
	}

	public int getColumnTextAlignment()
	{
		return fColumnTextAlignment;
	}
}
