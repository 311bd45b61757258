/*
 * Gives every launch of the type the same default source lookup path, holding a single remote
 * engine container.
 */
package com.ibm.debug.pdt.internal.core.sourcelocator;

import com.ibm.debug.pdt.core.sourcelocator.RemoteEngineContainer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;

/**
 * The default source lookup path of the launch type: the files the debug engine supplies.
 */
public class PDTSourcePathComputer implements ISourcePathComputerDelegate
{
	public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration, IProgressMonitor monitor)
	{
		// Neither the configuration nor the monitor is read; each call returns a fresh container.
		return new ISourceContainer[] { new RemoteEngineContainer() };
	}
}
