/*
 * Mutable bundle of process details plus the column names used for the process ID and executable
 * values.
 */
package com.ibm.debug.pdt.core;

public class ProcessList
{
	private ProcessDetail[]	fProcessDetails;
	private String	fProcessIDColName;
	private String fExecutableColName;
	
	/**
	 * Keeps the array reference it is given without copying it, so later changes to the caller's
	 * array show up here.
	 */
	public ProcessList(ProcessDetail[] processDetails, String processIDColName, String executableColName)
	{
		this.fProcessDetails = processDetails;
		this.fProcessIDColName = processIDColName; 
		this.fExecutableColName = executableColName;
	}
	
	public String getExecutableColName()
	{
		return this.fExecutableColName;
	}
	
	/**
	 * Returns the stored array itself, so callers that change its elements change this list's
	 * contents too.
	 */
	public ProcessDetail[] getProcessDetails()
	{
		return this.fProcessDetails;
	}
	
	public String getProcessIDColName()
	{
		return this.fProcessIDColName;
	}
	
	public void setExecutableColName(String colName)
	{
		this.fExecutableColName = colName;
	}
	
	public void setProcessDetails(ProcessDetail[] processDetails)
	{
		this.fProcessDetails = processDetails;
	}
	
	public void setProcessIDColName(String colName)
	{
		this.fProcessIDColName = colName;
	}
}
