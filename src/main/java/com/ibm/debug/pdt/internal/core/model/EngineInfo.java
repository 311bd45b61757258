/*
 * Builds the command line that starts a local engine executable. The stored path comes first, then
 * any arguments from EngineArgs in their given order, then a port option taken from the
 * connection. The environment held by EngineArgs is not part of this command.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.connection.ConnectionInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Describes a debug engine executable on the local host.
 */
public class EngineInfo
{
	private final String fEnginePath;

	/**
	 * @param enginePath the path of the engine executable
	 */
	public EngineInfo(String enginePath)
	{
		fEnginePath = enginePath;
	}

	/**
	 * Builds the command that starts the engine: the executable, the engine arguments, then the
	 * port the engine is to use for the session.
	 * 
	 * @param product the product the engine is loaded for
	 * @param engineArgs the engine's arguments
	 * @param connectionInfo the connection the engine is to use
	 * @param os the platform code of the local host (6 Windows, 5 AIX)
	 * @return the command, one element per argument
	 */
	public String[] getCompleteInvocationCommand(ProductInfo product, EngineArgs engineArgs, ConnectionInfo connectionInfo,
			int os)
	{
		// Each argument stays one element of the result and is never split at spaces. For path
		// "eng", arguments {"-a"} and port 8001 the result is {"eng", "-a", "-port=8001"}.
		ArrayList<String> command = new ArrayList<String>();
		command.add(fEnginePath);
		if (engineArgs.getEngineArguments() != null)
		{
			command.addAll(Arrays.asList(engineArgs.getEngineArguments()));
		}
		// The port option is always the last element, even when there are no engine arguments.
		command.add("-port=" + connectionInfo.getPort()); //$NON-NLS-1$
		return command.toArray(new String[command.size()]);
	}
}
