package com.ibm.debug.pdt.core.sourcelocator;

import com.ibm.debug.pdt.internal.core.model.ViewFile;

import org.eclipse.debug.core.sourcelookup.containers.AbstractSourceContainer;

/**
 * A source container that is based on an engine view file.
 * This type of container is *not* to be added to a director's source locator, rather
 * referenced by a composite source container for a given {ViewFile}.  The
 * object itself is therefore not stateless - its behavior depends on 
 * the {ViewFile} which it is associated with.
 * 
 */
public abstract class ViewFileSourceContainer extends AbstractSourceContainer
{
	/**
	 * Set by the lookup participant before each search. It is null until then, so subclasses must
	 * handle null.
	 */
	protected ViewFile fViewFile;
	
	public ViewFileSourceContainer()
	{}
	
	public void setViewFile( ViewFile vf )
	{
		fViewFile = vf;
	}

	public ViewFile getViewFile()
	{
		return fViewFile;
	}
}
