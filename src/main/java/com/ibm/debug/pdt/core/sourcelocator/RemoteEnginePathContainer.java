package com.ibm.debug.pdt.core.sourcelocator;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.ISourceContainerType;
import org.eclipse.debug.core.sourcelookup.containers.AbstractSourceContainer;

/**
 * Hook to show the remote engine's path to the user. A session started with this container in its
 * source lookup path gives the path to the engine as its search path.
 */
public class RemoteEnginePathContainer extends AbstractSourceContainer implements IRemoteEnginePathContainer {

	/**
	 * Unique identifier for the remote engine path source container type (value
	 * <code>com.ibm.debug.pdt.core.sourceContainer.RemoteEnginePath</code>).
	 */
	public static final String TYPE_ID= "com.ibm.debug.pdt.core.sourceContainer.RemoteEnginePath"; //$NON-NLS-1$

	private String fPath;
	
	/**
	 * Constructs a new source container for the given path.
	 * 
	 * @param initialPath the path of the remote engine
	 */
	public RemoteEnginePathContainer(String initialPath) 
	{
		// The path is also stored as the global engine path preference, which
		// RemoteEngineContainer shows in its name; setPath does not update that preference.
		fPath = initialPath;
		PDTCorePlugin.setPrefGlobalEnginePath(fPath);
	}
		
	/**
	 * @see ISourceContainer#findSourceElements(String)
	 */
	public Object[] findSourceElements(String name) throws CoreException 
	{
		// This container will not do any searching for source elements; it is
		// only here to display the engine's path.
		return EMPTY;
	}
	
	/**
	 * @see ISourceContainer#getName()
	 */
	public String getName() 
	{
		return fPath;
	}
	
	/**
	 * @see ISourceContainer#getType()
	 */
	public ISourceContainerType getType() 
	{
		return getSourceContainerType(TYPE_ID);
	}
	
	/**
	 * Sets this container's path
	 */
	public void setPath(String path)
	{
		fPath = path;
	}
	
	/**
	 * Gets this container's path
	 */
	public String getPath()
	{
		return fPath;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) 
	{
		// All instances are equal regardless of their path.
		if (obj instanceof RemoteEnginePathContainer)
		{
			return true;
		}
		return false;
   }
}
