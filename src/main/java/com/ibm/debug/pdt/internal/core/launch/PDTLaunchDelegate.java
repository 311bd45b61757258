/*
 * Turns a launch configuration into a debug target in three steps. It reads the configuration into
 * startup info, creates the target and registers it with the launch, then opens a socket to the
 * engine and hands it to the target through engineIsWaiting. Which kind of startup info is used
 * depends on the attributes that are set: a process ID means attach, otherwise a program name
 * means load, and with neither the target only connects. The user and authentication fields are
 * filled the same way for all three kinds.
 */
package com.ibm.debug.pdt.internal.core.launch;

import java.io.IOException;
import java.net.Socket;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

import com.ibm.debug.pdt.internal.core.EngineParameters;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;

/**
 * Launches a debug session: connects to the debug engine named in the configuration, and hands the
 * connection to a new debug target, which loads the program or attaches to the process.
 */
public class PDTLaunchDelegate implements ILaunchConfigurationDelegate
{
	public static final String ENGINE_HOST = "com.ibm.debug.pdt.engineHost"; //$NON-NLS-1$
	public static final String ENGINE_PORT = "com.ibm.debug.pdt.enginePort"; //$NON-NLS-1$
	public static final String PROGRAM_NAME = "com.ibm.debug.pdt.programName"; //$NON-NLS-1$
	public static final String PROGRAM_PARMS = "com.ibm.debug.pdt.programParms"; //$NON-NLS-1$
	public static final String LANGUAGE = "com.ibm.debug.pdt.language"; //$NON-NLS-1$
	public static final String STARTUP_BEHAVIOUR = "com.ibm.debug.pdt.startupBehaviour"; //$NON-NLS-1$
	/** The process to attach to; a configuration without it loads the program. */
	public static final String PROCESS_ID = "com.ibm.debug.pdt.processID"; //$NON-NLS-1$
	/** The user the session authenticates as; a configuration without it does not authenticate. */
	public static final String USER_ID = "com.ibm.debug.pdt.userID"; //$NON-NLS-1$
	public static final String PASSWORD = "com.ibm.debug.pdt.password"; //$NON-NLS-1$

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException
	{
		String programName = configuration.getAttribute(PROGRAM_NAME, (String) null);
		// The language is stored as an int attribute and narrowed to a byte. It is 0 when the
		// attribute is unset.
		byte language = (byte) configuration.getAttribute(LANGUAGE, 0);
		int startupBehaviour = configuration.getAttribute(STARTUP_BEHAVIOUR, 0);
		String processID = configuration.getAttribute(PROCESS_ID, (String) null);

		PICLAbstractStartupInfo startupInfo;
		// Example: a process ID plus a program name gives an attach, with the program name kept as
		// the process path. No process ID and no program name gives connect only.
		if (processID != null)
		{
			// The configuration's name becomes the session title. No extra attributes are passed,
			// so getAttribute on these parameters always returns null.
			PICLAttachInfo attachInfo = new PICLAttachInfo(new EngineParameters(programName, configuration.getName(), processID, startupBehaviour, null));
			attachInfo.setProcessPath(programName);
			attachInfo.fLaunchConfig = configuration;
			attachInfo.fLanguage = language;
			startupInfo = attachInfo;
		}
		else if (programName == null)
			startupInfo = new PDTDebugTarget.PICLNoTargetStartupInfo(); // connect only
		else
			startupInfo = new PICLLoadInfo(configuration, programName, configuration.getAttribute(PROGRAM_PARMS, ""), language, startupBehaviour); //$NON-NLS-1$

		startupInfo.fUserId = configuration.getAttribute(USER_ID, (String) null);
		// Authentication is on exactly when a user ID is set, whatever the password attribute
		// holds.
		startupInfo.fAuthenticateSession = startupInfo.fUserId != null;
		startupInfo.fPassword = configuration.getAttribute(PASSWORD, ""); //$NON-NLS-1$

		PDTDebugTarget target = new PDTDebugTarget(launch, startupInfo, null, PDTCorePlugin.getUniqueId());
		// The target joins the launch before any connection is tried, so it is registered even
		// when the engine cannot be reached.
		launch.addDebugTarget(target);

		Socket socket = null;
		try
		{
			// The host defaults to localhost and the port to 8001. The socket is opened on the
			// launching thread, so the launch waits until the connect succeeds or fails.
			socket = new Socket(configuration.getAttribute(ENGINE_HOST, "localhost"), configuration.getAttribute(ENGINE_PORT, 8001)); //$NON-NLS-1$
		}
		catch (IOException e)
		{
			// no engine: the target reports the communication failure as its error and ends
		}
		// This line runs after either outcome, with a connected socket or with null. The target
		// therefore gets one handover call in every case.
		target.engineIsWaiting(socket);
	}
}
