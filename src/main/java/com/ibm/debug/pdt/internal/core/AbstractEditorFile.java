package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.core.IPDTDebugConstants;
import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.AddressBreakpoint;
import com.ibm.debug.pdt.internal.core.model.EntryBreakpoint;
import com.ibm.debug.pdt.internal.core.model.Line;
import com.ibm.debug.pdt.internal.core.model.Location;
import com.ibm.debug.pdt.internal.core.model.LocationBreakpoint;
import com.ibm.debug.pdt.internal.core.model.ViewFile;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;

/**
 * Represents a file in the editor.
 */
public abstract class AbstractEditorFile extends PlatformObject implements IStorage
{
	/**
	 * Shared empty result returned by getAllLines when the buffer cannot be read.
	 */
	static final String[]	EMPTYLINES		= new String[0];

	ViewFile				fViewFile;
	boolean					fInitialized	= false;
	
	
	String					fBaseName;
	String					fFullName;

	// Executable flag for each line in the current buffer (1 based)
	private boolean[]		fLineIsExecutable	= new boolean[0];

	// File in workspace where we're storing this file
	protected IFile			fFile				= null;
	private boolean			fTempCopy			= false;
	private HashMap<Integer, Long> fMarkerMap;
	private boolean			fSetMarkers			= false;
	protected String 		fError = null;		// error message, if any
	
	public AbstractEditorFile( ViewFile viewFile )
	{
		fViewFile = viewFile;
	}

	public boolean isReadOnly()
	{
		return true;
	}

	/**
	 * Will initialize variables, depending on the type of ViewFile. Will be called lazily when we
	 * ask for info about this file
	 * 
	 * @throws IOException
	 * @throws CoreException
	 */
	public void init() throws IOException, CoreException
	{
		if( !fInitialized )
		{
			loadFile();
			fInitialized = true;
		}
	}

	public String getFullPathName()
	{
		return fFullName;
	}

	public String getName()
	{
		return fBaseName;
	}

	/** @return the fBufferStartLine */
	public synchronized int getBufferStartLine()
	{
		return fBufferStartLine;
	}

	/** @return the fBufferEndLine */
	public synchronized int getBufferEndLine()
	{
		return fBufferEndLine;
	}

	/** @return the fFileStartLine */
	public int getFileStartLine()
	{
		return fFileStartLine;
	}

	/** @return the fFileEndLine */
	public int getFileEndLine()
	{
		return fFileEndLine;
	}

	public synchronized boolean isLineExecutable( int lineNumber )
	{
		// Index is relative to the loaded buffer, not the file. Index 1 is fBufferStartLine. With
		// a buffer of [50, 59], index 1 is file line 50. Anything outside the buffer reads as not
		// executable.
		if( lineNumber >= 0 && lineNumber < fLineIsExecutable.length )
		{
			return fLineIsExecutable[lineNumber];
		}

		return false;
	}

	// function to determine baseName & fullName
	protected void determineName()
	{
		if( fViewFile == null )
		{
			return;
		}

		String baseName = fViewFile.getBaseFileName();
		String fullName = fViewFile.getFileName();
		
		if( baseName == null )
		{
			baseName = PICLLabels.EngineSuppliedView_labelUnknown;
		}
		if( fullName == null )
		{
			fullName = PICLLabels.EngineSuppliedView_labelUnknown;
		}

		fBaseName = baseName;
		fFullName = fullName;
		
	}

	// Contents of file are stored in this ByteStream
	private ByteArrayInputStream	fEditorBuffer;

	// Buffer is [fBufferStartLine, fBufferEndLine]
	private int						fBufferStartLine	= 1;
	private int						fBufferEndLine;
	// Whole file is [fFileStartLine, fFileEndLine]
	int								fFileStartLine		= 1;
	int								fFileEndLine;

	private String[]				fSearchLines		= null;

	/**
	 * Loads lines from the engine or from the subclass via getSourceLine
	 * 
	 * @param start
	 *            line
	 * @param end
	 *            line
	 * @return number of lines loaded
	 */
	public synchronized int loadLines( int start, int end )
	{
		try
		{
			// Clamp the request to the file's range, so a range of [0, 500] on a 300-line file
			// loads [1, 300].
			if( start < fFileStartLine )
				start = fFileStartLine;

			if( end > fFileEndLine )
				end = fFileEndLine;
			
			// The count is inclusive of both ends, so [10, 19] asks for 10 lines.
			Line[] lines = fViewFile.getLines( start, end - start + 1 );
			
			boolean isMixedView = fViewFile.getView().isMixedView();

			if( lines.length == 0 )
			{
				PDTCoreUtils.logString( this,
						String.format( ": viewfile for '%s' returned no lines for range [%d, %d]", 
								fViewFile.getFileName(), start, end ) );
				
				return 0;
			}

			// This is only an initial capacity. The stream grows as needed.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream( lines.length * 80 ); // 80 is
																							// an
																							// arb.
																							// choice

			// Add lines and print them
			BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( buffer, "UTF-8" ) ); // $NON-NLS-1$

			// Executable flags are indexed from 1, so index 0 is unused
			fLineIsExecutable = new boolean[lines.length + 1];
			int nextLineNum = 1;
			int prefixLength = fViewFile.getPrefixLength();
			EPDC_EngineSession engineSession = fViewFile.getEngineSession();
			
			for( Line line : lines )
			{
				fLineIsExecutable[nextLineNum++] = line.isExecutable();
				
				// For local source, the prefix comes from the engine and the text comes from the
				// subclass. A mixed view keys the source line by the number in the prefix. Other
				// views use the line's own number.
				if( line.isLocalSource() )
				{
					if( prefixLength > 0 )
					{
						writer.write(line.getPrefix(prefixLength));
					}
					writer.append( "  " );	//$NON-NLS-1$
					
					String sourceLine = "";	//$NON-NLS-1$
					if (isMixedView)
					{
						sourceLine = getSourceLine(line.getPrefixAsInt(prefixLength));
					}
					else
					{
						sourceLine = getSourceLine(line.getLineNumber());
					}
						
					// A missing source line still writes its prefix and a newline, so each buffer
					// line stays aligned with its Line entry.
					if (sourceLine != null)
					{
						writer.write(sourceLine);
					}
					
					writer.newLine();
				}
				else
				{
					// No engine text still writes an empty line, which keeps the line count
					// aligned.
					if( line.getText( prefixLength, engineSession ) == null )
					{
						writer.newLine();
					}
					else
					{
						// a view without a prefix area has no prefix (null) to write
						if( prefixLength > 0 )
						{
							writer.write(line.getPrefix(prefixLength));
						}
						writer.append( "  " );	//$NON-NLS-1$
						String tempLine = fViewFile.getPrintableLine( line.getTextNoPrefix( prefixLength, engineSession ) );
						writer.write(tempLine);
						// This prevents a doubled line break when the printable text already
						// carries the separator.
						if( !tempLine.endsWith( IPDTDebugConstants.LINE_SEPARATOR ) )
						{
							writer.newLine();
						}
					}
				}
			}

			// The flush must come before toByteArray, or the BufferedWriter's pending text is
			// lost.
			writer.flush();

			fEditorBuffer = new ByteArrayInputStream( buffer.toByteArray() );
			// The buffer range is only updated after a successful write. On an IOException, the
			// previous range and stream stay in place.
			fBufferStartLine = start;
			fBufferEndLine = end;
			// The returned count is the clamped requested range, not lines.length.
			return fBufferEndLine - fBufferStartLine + 1;
		}
		catch( IOException e )
		{
			PDTCoreUtils.logError( e );
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.resources.IStorage#getContents()
	 */
	public InputStream getContents() throws CoreException
	{
		// reset() buffer
		if( fEditorBuffer != null )
		{
			// The same stream is handed to every caller. Rewinding lets each read start at byte 0.
			fEditorBuffer.reset();
		}
		// This is null until loadLines has succeeded once.
		return fEditorBuffer;
	}

	/**
	 * Find next occurance of a string
	 * 
	 * @param text
	 *            to find
	 * @param startingLine
	 *            position for search
	 * @param startingColumn
	 *            position for search
	 * @param caseSensitive
	 *            search
	 * @return resulting location: null if not found
	 */
	public Location findString( String text, int startingLine, int startingColumn, boolean caseSensitive )
	{
		// Case-insensitive search uppercases both the pattern and each line.
		String searchText = caseSensitive ? text : text.toUpperCase();
		// Load all the lines into memory
		if( fSearchLines == null )
		{
			// Lines are read once and cached. Later buffer reloads do not refresh this copy.
			fSearchLines = getAllLines();
		}
		if( fSearchLines.length == 0 )
		{
			return null;
		}

		// startingLine is 1-based, so it is converted to an index. The first pass runs from the
		// starting line to the end, beginning at startingColumn.
		Location foundLocation = searchLines( searchText, startingLine - 1, fSearchLines.length,
				startingColumn, caseSensitive );
		if( foundLocation != null )
		{
			return foundLocation;
		}

		// Wrap around and search from the beginning up to the starting line
		return searchLines( searchText, 0, startingLine, 0, caseSensitive );

	}

	/**
	 * Search a range of lines for a string
	 * 
	 * @param searchText
	 * @param startLineNumber
	 * @param endLineNumber
	 * @param searchColumn
	 * @param caseSensitive
	 * @return found location
	 */
	private Location searchLines( String searchText, int startLineNumber, int endLineNumber,
			int searchColumn, boolean caseSensitive )
	{
		// Each line is written as prefix + two spaces + text. Stripping prefixLength+1 characters
		// leaves one space, so the first text character sits at index 1.
		int prefixLength = fViewFile.getPrefixLength() + 1;
		for( int lineNumber = startLineNumber; lineNumber < endLineNumber; lineNumber++ )
		{
			// Strip the prefix
			String searchLine = fSearchLines[lineNumber].length() < prefixLength ? "" //$NON-NLS-1$
					: fSearchLines[lineNumber].substring( prefixLength );
			
			// Cope with caseSensitive
			if( !caseSensitive )
			{
				searchLine = searchLine.toUpperCase();
			}

			int foundIndex = searchLine.indexOf( searchText, searchColumn );
			if( foundIndex > -1 )
			{
				// location is 1 based; indexOf counts from the start of the line, not the column
				return new Location( fViewFile, lineNumber + 1, foundIndex );
			}
			// Only the first line searched honours the starting column.
			searchColumn = 0;
		}
		return null;
	}

	/**
	 * @return an array of Strings containing all the lines in the file
	 */
	private synchronized String[] getAllLines()
	{
		// Get current buffer start and end points and store them
		int currentBufferStartLine = fBufferStartLine;
		int currentBufferEndLine = fBufferEndLine;
		// Now load the entire file into the buffer
		int linesLoaded = loadLines( fFileStartLine, fFileEndLine );
		InputStream inStream = null;
		try
		{
			inStream = getContents();
		}
		catch( CoreException e )
		{
			// Should never happen
			return EMPTYLINES;
		}

		LineNumberReader reader = null;
		try
		{
			// The array is sized from loadLines' count, which assumes one text line per requested
			// line.
			if( linesLoaded == 0 )
			{
				return EMPTYLINES;
			}
			String[] lines = new String[linesLoaded];
			InputStreamReader isr = new InputStreamReader( inStream, "UTF-8" ); //$NON-NLS-1$
			reader = new LineNumberReader( isr );
			String readerLine;
			int i = 0;

			// Always read at least 1 line, does not handle null inStream case
			do
			{
				readerLine = ( reader.readLine() );
				lines[i++] = readerLine;
			}
			while( reader.ready() );

			return lines;
		}
		catch( IOException e )
		{
			return EMPTYLINES;
		}
		finally
		{
			// Close the reader
			try
			{
				if( reader != null )
				{
					reader.close();
				}
			}
			catch( IOException e )
			{
				// Just try to close stream
			}
			// Restore buffer to previous state by reloading
			loadLines( currentBufferStartLine, currentBufferEndLine );
		}
	}

	/**
	 * Factory Method
	 * 
	 * @param viewFile
	 * @param sourceFile
	 *            can be an IFile, a LocalFileStorage or a ViewFile
	 * @return a new AbstractEditorFile
	 */
	public static AbstractEditorFile createEngineFile( ViewFile viewFile, Object sourceFile, boolean useCopy )
	{
		// A mixed view takes precedence over the source type, unless the source is a ViewFile.
		if (viewFile.isMixedView() && !(sourceFile instanceof ViewFile))
		{
			return new MixedEditorFile(viewFile, sourceFile);
		}
		
		if( sourceFile instanceof IFile )
		{
			return new EFSEditorFile( viewFile, (IFile)sourceFile, useCopy );
		}
		else if( sourceFile instanceof LocalFileStorage )
		{
			return new LocalEditorFile( viewFile, (LocalFileStorage)sourceFile, useCopy );
		}
		else if( sourceFile instanceof ViewFile )
		{
			return new EngineEditorFile( (ViewFile) sourceFile, useCopy );
		}
		
		// Any other source type yields no editor file.
		return null;
	}

	/**
	 * Close file editorFile
	 */
	public void close()
	{
		if( fFile != null )
		{
			try
			{
				// A temporary copy is removed outright. A user's own file is kept, and only the
				// session property and the mirrored breakpoint markers are removed.
				if( isTempCopy() )
				{
					fFile.delete( false, null );
				}
				else
				{
					// Clear the view file session property. A null value removes the property
					fFile.setSessionProperty( ViewFile.VIEWFILE_KEY, null );

					// Delete all the location breakpoints.
					// These markers were just created to mirror the engine (i.e. there's no need
					// to persist them)
					for( IMarker marker : fFile.findMarkers( 
							"com.ibm.debug.pdt.core.PICLLocationBreakpoint", true, IResource.DEPTH_ONE ) ) //$NON-NLS-1$
					{
						deleteMarker( marker, fFile );
					}
				}
			}
			catch( CoreException e )
			{
				PDTCoreUtils.logError( e );
			}
			finally
			{
				// The field is cleared even when cleanup fails, so a second close does nothing.
				fFile = null;
			}
		}
	}

	/**
	 * Returns if this file is local. This means we can call getFullPath() to find the corresponding
	 * file on disk
	 * 
	 * @return true if we can call getFullPath()
	 */
	public abstract boolean isFileLocal();

	/**
	 * First time customization.
	 */
	abstract void loadFile() throws IOException, CoreException;

	@Override
	public boolean equals( Object obj )
	{
		// The exact class must match, so different subclasses over the same view file are never
		// equal.
		if( obj instanceof AbstractEditorFile
				&& this.getClass().equals( obj.getClass() ) ) // check for subclass
		{
			if( fViewFile.equals( ( (AbstractEditorFile)obj ).fViewFile ) )
			{
				if( fFullName.equals( ( (AbstractEditorFile)obj ).fFullName ) 
						&& fBaseName.equals( ( (AbstractEditorFile)obj ).fBaseName ) )
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}

	private int	fHashCode	= 0;

	@Override
	public int hashCode()
	{
		// The hash is computed on first use and cached. fViewFile, fFullName and fBaseName must be
		// non-null by then, and later changes to them are not reflected.
		if( fHashCode == 0 )
		{
			fHashCode = 7;
			fHashCode = 37 * fHashCode + fViewFile.hashCode();
			fHashCode = 37 * fHashCode + fFullName.hashCode();
			fHashCode = 37 * fHashCode + fBaseName.hashCode();
		}
		return fHashCode;
	}

	/**
	 * Returns the source text for a line
	 * 
	 * @param targetLine
	 * @return text of the line, or null
	 */
	abstract String getSourceLine( int targetLine );

	/**
	 * @return if the debugger stores this file in a director other then the workspace, an IFile
	 *         mapping to the real location or null otherwise
	 * @throws CoreException
	 */
	public abstract IFile getFile() throws CoreException;

	protected IPDTDebugTarget getDebugTarget()
	{
		return (IPDTDebugTarget)fViewFile.getDebugTarget();
	}

	public void setTempCopy( boolean isTemp )
	{
		fTempCopy = isTemp;
	}

	public boolean isTempCopy()
	{
		return fTempCopy;
	}

	/**
	 * @return The absolute file system path to the file on disk if this EditorFile is located on the
	 *         local machine as a regular file or null otherwise.
	 */
	public IPath getFullPath()
	{
		if( fFile != null )
		{
			return fFile.getLocation();
		}
		return null;
	}

	/**
	 * If we are setup (i.e. created our fFile object), add a marker for the breakpoint
	 * 
	 * @param bkp
	 */
	public void addMarker( final LocationBreakpoint bkp ) throws CoreException
	{
		// Markers are created only after setMarkers(true) and only when a workspace file exists.
		if( !fSetMarkers )
		{
			return;
		}

		if( fFile == null )
		{
			return;
		}

		if( fMarkerMap == null )
		{
			fMarkerMap = new HashMap<Integer, Long>();
		}

		// There is at most one marker per breakpoint id, so repeated adds are ignored.
		if( fMarkerMap.containsKey( bkp.getId() ) )
		{
			return;
		}

		String markerType = null;
		// Entry and address types are tested first. Any other LocationBreakpoint gets a line
		// marker.
		if( bkp instanceof EntryBreakpoint )
		{
			markerType = "com.ibm.debug.pdt.core.PICLEntryBreakpoint"; //$NON-NLS-1$
		}
		else if( bkp instanceof AddressBreakpoint )
		{
			markerType = "com.ibm.debug.pdt.core.PICLAddressBreakpoint"; //$NON-NLS-1$
		}
		else
		{
			markerType = "com.ibm.debug.pdt.core.PICLLineBreakpoint"; //$NON-NLS-1$
		}
		final int lineNumber = bkp.getLocationWithinView( fViewFile.getView() ).getLineNumber();
		final boolean conditional = bkp.getConditionalExpression() != null;

		// This single-element array carries the created marker out of the anonymous runnable.
		final IMarker[] bkpMarkerParm = new IMarker[1];

		final String markerTypeParm = markerType;
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// fFile is the scheduling rule, so the marker is created under a lock on just that file.
		workspace.run(  //Run on the workspace so only one update is sent to the resource change listeners
			new IWorkspaceRunnable()
			{
				public void run( IProgressMonitor monitor ) throws CoreException
				{
					IMarker bkpMarker = fFile.createMarker( markerTypeParm );
					bkpMarker.setAttributes( new String[] { "org.eclipse.debug.core.enabled", //$NON-NLS-1$
							"lineNumber", "isConditional" }, //$NON-NLS-1$ //$NON-NLS-2$
							new Object[] { bkp.isEnabled(), lineNumber, conditional } );					
					bkpMarkerParm[0] = bkpMarker;
				}
			}, fFile, IWorkspace.AVOID_UPDATE, null );
		
		// The marker id is stored, not the IMarker, and is looked up again later with findMarker.
		fMarkerMap.put( bkp.getId(), bkpMarkerParm[0].getId() );
	}

	/**
	 * Remove the marker from this file
	 * 
	 * @param bkp
	 *            breakpoint
	 * @throws CoreException
	 */
	public void removeMarker( LocationBreakpoint bkp ) throws CoreException
	{
		if( fFile == null )
		{
			return;
		}

		// If there no marker was ever added to this file for this breakpoint just return
		if( fMarkerMap == null || !fMarkerMap.containsKey( bkp.getId() ) )
		{
			return;
		}

		// The mapping is dropped before deletion, so it is gone even if the delete throws.
		long markerID = fMarkerMap.get( bkp.getId() );
		fMarkerMap.remove( bkp.getId() );

		IMarker marker = fFile.findMarker( markerID );
		deleteMarker( marker, fFile );
	}

	/**
	 * Update the marker with the current breakpoint's attributes
	 * 
	 * @param bkp
	 * @param lineNumber
	 * @throws CoreException
	 */
	public void updateMarker( final LocationBreakpoint bkp, final int lineNumber )
			throws CoreException
	{
		if( fFile == null )
		{
			return;
		}
		// If there no marker was ever added to this file for this breakpoint just return
		if( fMarkerMap == null )
		{
			return;
		}

		if( !fMarkerMap.containsKey( bkp.getId() ) )
		{
			return;
		}

		long markerID = fMarkerMap.get( bkp.getId() );

		IMarker marker = fFile.findMarker( markerID );
		// If the marker no longer exists, the update is skipped and the mapping is kept.
		if( marker == null )
		{
			return;
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.run(  //Run on the workspace so only one update is sent to the resource change listeners
			new IWorkspaceRunnable()
			{
				public void run( IProgressMonitor monitor ) throws CoreException
				{
					marker.setAttributes( new String[] { "org.eclipse.debug.core.enabled", //$NON-NLS-1$
							"lineNumber", "isConditional" }, //$NON-NLS-1$ //$NON-NLS-2$
							new Object[] { bkp.isEnabled(), lineNumber,
								bkp.getConditionalExpression() != null } );
				}
			}, fFile, IWorkspace.AVOID_UPDATE, null );
	}

	/**
	 * Delete the specified marker
	 * 
	 * @param marker
	 * @param resource
	 * @throws CoreException
	 */
	private void deleteMarker( final IMarker marker, IResource resource ) throws CoreException
	{
		if( marker == null )
		{
			return;
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.run( new IWorkspaceRunnable() //Run on the workspace so only one update is sent to the resource change listeners
			{
				public void run( IProgressMonitor monitor ) throws CoreException
				{
					marker.delete();
				}
			}, resource, IWorkspace.AVOID_UPDATE, null );
	}

	/**
	 * Loads all the breakpoints for this file
	 * 
	 * @throws CoreException
	 */
	protected void loadBreakpoints() throws CoreException
	{
		// Goes through addMarker, so the fSetMarkers, fFile and duplicate-id guards all apply.
		for( LocationBreakpoint bkp : fViewFile.getBreakpoints() )
		{
			addMarker( bkp );
		}
	}

	public void setMarkers( boolean setMarkers )
	{
		fSetMarkers = setMarkers;
	}
	
	public String getErrorMessage()
	{
		return fError;
	}
	
	public void clearErrorMessage()
	{
		fError = null;
	}
}
