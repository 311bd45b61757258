/*
 * Saves and restores remote engine source containers for the source lookup framework. getMemento
 * writes a document holding one empty element, and createSourceContainer accepts any well-formed
 * memento and builds a fresh container.
 */
package com.ibm.debug.pdt.internal.core.sourcelocator;

import com.ibm.debug.pdt.core.sourcelocator.RemoteEngineContainer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.AbstractSourceContainerTypeDelegate;
import org.w3c.dom.Document;

/**
 * Source container type of the remote engine container. The container keeps no settings, so its
 * memento is an empty element.
 */
public class RemoteEngineContainerType extends AbstractSourceContainerTypeDelegate
{
	public ISourceContainer createSourceContainer(String memento) throws CoreException
	{
		// Parsed only so a malformed memento fails with a CoreException; the parsed element is
		// never checked.
		parseDocument(memento);
		return new RemoteEngineContainer();
	}

	public String getMemento(ISourceContainer container) throws CoreException
	{
		Document document = newDocument();
		// No attributes, since the container carries no state to restore.
		document.appendChild(document.createElement("remoteEngine")); //$NON-NLS-1$
		return serializeDocument(document);
	}
}
