/*
 * Holds the values a launcher passes when it starts a session: program name, title, process ID,
 * attach startup behaviour and a map of named attributes read through getAttribute. None of them
 * can change after construction, and the constructor copies the caller's map, so later changes to
 * that map don't show here. A null map becomes an empty one, so lookups never need a null check.
 */
package com.ibm.debug.pdt.internal.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters handed over by the launcher that connects an engine to this client: the program or
 * process being debugged, the session title, the startup behaviour for an attach, and further named
 * attributes (for example the team debug overrides <code>com.ibm.debug.pdt.team.*</code>).
 */
public class EngineParameters
{
	private final String fProgramName;

	private final String fTitle;

	private final String fProcessID;

	private final int fAttachStartupBehaviour;

	private final Map<String, String> fAttributes;

	/**
	 * @param programName the program being debugged, or null
	 * @param title the session title, or null
	 * @param processID the ID of the process to attach to, or null
	 * @param attachStartupBehaviour what to do once attached (2 runs to a breakpoint, -1 none)
	 * @param attributes further named attributes, or null for none
	 */
	public EngineParameters(String programName, String title, String processID, int attachStartupBehaviour,
			Map<String, String> attributes)
	{
		fProgramName = programName;
		fTitle = title;
		fProcessID = processID;
		fAttachStartupBehaviour = attachStartupBehaviour;
		// Both branches give a map that returns null for a missing name. Example: passing null and
		// then asking for any name gives null; passing a map holding key k gives k's value even if
		// the caller later removes k.
		fAttributes = (attributes == null) ? Collections.<String, String> emptyMap()
				: new HashMap<String, String>(attributes);
	}

	public String getProgramName()
	{
		return fProgramName;
	}

	public String getTitle()
	{
		return fTitle;
	}

	public String getProcessID()
	{
		return fProcessID;
	}

	public int getAttachStartupBehaviour()
	{
		return fAttachStartupBehaviour;
	}

	/**
	 * @param name the attribute's name
	 * @return the attribute's value, or null if it was not handed over
	 */
	public String getAttribute(String name)
	{
		return fAttributes.get(name);
	}
}
