/*
 * Wraps a local file storage as an editor file. Contents are read through a buffered stream over
 * the storage, and the full and base names come from the storage path. In copy mode, getFile
 * creates the workspace file on first use: a link under the debug target's view file cache, tagged
 * with the view file, after which breakpoints are loaded. Hashing and equality follow the storage.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.ViewFile;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;

/**
 * Represents a file that is local.
 */
public class LocalEditorFile extends FileEditorFile
{
	private LocalFileStorage fLocalFileStorage;
	/**
	 * When false, getFile creates nothing and returns whatever fFile already holds, possibly null.
	 */
	private boolean fUseCopy;
	
	public LocalEditorFile(ViewFile viewFile,
									LocalFileStorage storage,
									boolean useCopy)
	{
		super(viewFile);
		fUseCopy = useCopy;
		fLocalFileStorage= storage;
		fFullName = fLocalFileStorage.getFullPath().toOSString();
		fBaseName = fLocalFileStorage.getName();
	}
	
	@Override
	InputStream getInputStream() throws CoreException 
	{
		return new BufferedInputStream(fLocalFileStorage.getContents());
	}

	@Override
	String getEncoding() 
	{
		return null;
	}	
	
	@Override
	public IFile getFile() 
	{
		// The link is created only once, and only in copy mode. When a file already exists at the
		// cache location, that existing file is used instead.
		if (fFile == null && fUseCopy)
		{
			// get the ViewFile folder
			try{
				IFolder viewFileFolder = getDebugTarget().getViewFileCache();			
				
				// get the LocalFileStorage path
				IPath storagePath= fLocalFileStorage.getFullPath();
				// The storage's full path is resolved beneath the cache folder.
				IFile tempFile = viewFileFolder.getFile(storagePath);
				if (tempFile.exists() == false)
				{
					// Parent folders must exist before createLink can create the file.
					PDTCoreUtils.mkDir((IFolder)tempFile.getParent());
					tempFile.createLink(fLocalFileStorage.getFullPath(),
							        IResource.NONE,
									null);
					// Only a newly created link is marked as a temp copy, not one found already
					// present.
					setTempCopy(true);			
				}
				tempFile.setSessionProperty(ViewFile.VIEWFILE_KEY, fViewFile);			
				fFile = tempFile;
				loadBreakpoints();
			}
			catch(CoreException ce)
			{
				// fFile stays null on failure, so a later call tries again.
				PDTCoreUtils.logError(ce);
			}
		}
		return fFile;
	}	
	
	@Override
	public int hashCode() 
	{
		return fLocalFileStorage.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (super.equals(obj))
		{
			return fLocalFileStorage.equals(((LocalEditorFile)obj).fLocalFileStorage);
		}
		else
		{
			return false;
		}
	}
}
