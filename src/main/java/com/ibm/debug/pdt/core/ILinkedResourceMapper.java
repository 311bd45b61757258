package com.ibm.debug.pdt.core;

import org.eclipse.core.resources.IResource;

/**
 * This interface provides a place for resource mapping for
 * linked resources. This allows mapping to workspace resources
 * for those cases where the source map was updated after the
 * linked resource was created.
 */
public interface ILinkedResourceMapper {
	
	/**
	 * Returns multiple workspace resources which this linked resource refers
	 * to or an empty list.
	 */
	public IResource[] getLinkedResource(IResource linkedResource);
}
