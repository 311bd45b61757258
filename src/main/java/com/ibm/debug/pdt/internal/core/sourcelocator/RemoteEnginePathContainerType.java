/*
 * Saves and restores remote engine path containers for the source lookup framework. getMemento
 * writes a remoteEnginePath element with the container's path as an attribute, and
 * createSourceContainer checks the element name and rebuilds the container from that attribute, so
 * a memento round-trips to a container with the same path.
 */
package com.ibm.debug.pdt.internal.core.sourcelocator;

import com.ibm.debug.pdt.core.sourcelocator.RemoteEnginePathContainer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.AbstractSourceContainerTypeDelegate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Source container type of the remote engine path container. The memento keeps the path.
 */
public class RemoteEnginePathContainerType extends AbstractSourceContainerTypeDelegate
{
	public ISourceContainer createSourceContainer(String memento) throws CoreException
	{
		Element element = parseDocument(memento);
		// Any other root element name aborts with a CoreException instead of building a container.
		if (!"remoteEnginePath".equals(element.getNodeName())) //$NON-NLS-1$
		{
			abort("Unable to restore the remote engine path source container: invalid format.", null); //$NON-NLS-1$
		}
		return new RemoteEnginePathContainer(element.getAttribute("path")); //$NON-NLS-1$
	}

	public String getMemento(ISourceContainer container) throws CoreException
	{
		Document document = newDocument();
		Element element = document.createElement("remoteEnginePath"); //$NON-NLS-1$
		// Only RemoteEnginePathContainer is accepted; any other container type throws
		// ClassCastException here.
		element.setAttribute("path", ((RemoteEnginePathContainer) container).getPath()); //$NON-NLS-1$
		document.appendChild(element);
		return serializeDocument(document);
	}
}
