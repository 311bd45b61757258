/*
 * Serves a workspace IFile as editor source, reading contents and charset from the original file.
 * Without useCopy the original becomes fFile at construction. With useCopy, the first getFile call
 * copies it into the debug target's view file cache and marks that copy as temporary. The first
 * getFile call also loads breakpoint markers.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.ViewFile;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

/**
 * Represents a file that is accessed through an IFile, possibly via EFS
 */
public class EFSEditorFile extends FileEditorFile
{
	private IFile	fOriginalFile;

	private boolean	fFirstTime;
	
	public EFSEditorFile( ViewFile viewFile, IFile file, boolean useCopy )
	{
		super( viewFile );

		fOriginalFile = file;
		
		// use the file directly rather than make a copy, unless a copy was requested
		if (!useCopy)
		{
			// The original is tagged with the view file; with useCopy, fFile stays null until
			// getFile.
			fFile = fOriginalFile;

			try
			{
				fFile.setSessionProperty(ViewFile.VIEWFILE_KEY, fViewFile);

			}
			catch( CoreException e )
			{
				PDTCoreUtils.logError( e );
			}
		}

		fBaseName = fOriginalFile.getName();
		fFullName = fOriginalFile.getFullPath().toOSString();
		fFirstTime = true;
	}

	@Override
	InputStream getInputStream() throws CoreException
	{
		return new BufferedInputStream( fOriginalFile.getContents() );
	}

	@Override
	String getEncoding()
	{
		try
		{
			return fOriginalFile.getCharset();
		}
		catch( CoreException e )
		{
			return null;
		}
	}

	@Override
	public IFile getFile() throws CoreException
	{
		if( fFile == null )
		{
			IFolder viewFileFolder = getDebugTarget().getViewFileCache();
			IFile targetFile = viewFileFolder.getFile( fOriginalFile.getFullPath() );
			// A copy already at the mirrored cache path is reused without copying again.
			if( !targetFile.exists() )
			{
				// Setup the destination folder structure
				PDTCoreUtils.mkDir( (IFolder)targetFile.getParent() );
				fOriginalFile.copy( targetFile.getFullPath(), false, null );
			}
			fFile = targetFile;
			// Marks the copy as temporary, so close deletes it instead of only clearing its
			// markers.
			setTempCopy( true );

			fFile.setSessionProperty( ViewFile.VIEWFILE_KEY, fViewFile );
		}

		// Breakpoint markers are loaded once, on the first getFile call, onto whichever file fFile
		// is.
		if( fFirstTime )
		{
			fFirstTime = false;
			loadBreakpoints();
		}

		return fFile;
	}

	/**
	 * @return the fOriginalFile
	 */
	public IFile getOriginalFile()
	{
		return fOriginalFile;
	}

	@Override
	public int hashCode()
	{
		return fOriginalFile.hashCode();
	}

	@Override
	public boolean equals( Object obj )
	{
		if( super.equals( obj ) )
		{
			// super.equals has already matched the exact class, so this cast cannot fail.
			return fOriginalFile.equals( ( (EFSEditorFile)obj ).fOriginalFile );
		}
		return false;
	}
}
