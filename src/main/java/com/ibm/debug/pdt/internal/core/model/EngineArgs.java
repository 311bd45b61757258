/*
 * Holds the command line arguments and environment that EngineInfo uses to start an engine. Both
 * arrays are stored and returned as given, without copying, so a caller that later changes an
 * array changes what the getters return.
 */
package com.ibm.debug.pdt.internal.core.model;

/**
 * The arguments and environment an engine executable is started with.
 */
public class EngineArgs
{
	private final String[] fEngineArguments;

	/**
	 * Null means the engine inherits the environment of this process.
	 */
	private final String[] fEngineEnvars;

	/**
	 * @param engineArguments the engine's command line arguments
	 * @param engineEnvars the engine's environment as name=value entries, or null to inherit this
	 *        process's environment
	 */
	public EngineArgs(String[] engineArguments, String[] engineEnvars)
	{
		// Either array may be null. getCompleteInvocationCommand adds no engine arguments when
		// this one is null.
		fEngineArguments = engineArguments;
		fEngineEnvars = engineEnvars;
	}

	/**
	 * @return the engine's command line arguments
	 */
	String[] getEngineArguments()
	{
		return fEngineArguments;
	}

	/**
	 * @return the engine's environment as name=value entries, or null to inherit this process's
	 *         environment
	 */
	public String[] getEngineEnvars()
	{
		return fEngineEnvars;
	}
}
