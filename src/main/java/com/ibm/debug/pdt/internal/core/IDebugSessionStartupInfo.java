/*
 * Bundles what a debug session is started with: a project, a launch configuration, a title, a
 * socket to the engine and extra properties.
 */
package com.ibm.debug.pdt.internal.core;

import java.net.Socket;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchConfiguration;

public interface IDebugSessionStartupInfo
{
	public IProject getProject();
	
	public ILaunchConfiguration getLaunchConfig();
	
	public String getTitle();
	
	public Socket getEngineConnection();
	
	public Properties getProperties();

}
