package com.ibm.debug.pdt.core.saverestore;

import org.eclipse.core.runtime.IPath;

/**
 * This interface can be implemented to provide special behavior when an object is persisted.
 *
 */
public interface IPersister
{
	/**
	 * Save the given object to a file.
	 * 
	 * @param toSave - Information to be persisted
	 * @param location - Directory path where to save file
	 * @throws Exception
	 */
	public void save (ISaveRestore toSave, IPath location) throws Exception;
	
	/**
	 * Restores the persisted object from the given location.
	 * 
	 * @return the restored object
	 */
	public Object restore (ISaveRestore toRestore, IPath location) throws Exception;
	
}
