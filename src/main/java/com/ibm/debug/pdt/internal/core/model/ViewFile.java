/*
 * Models one file of a part's view on a debug engine session and serves its source lines,
 * breakpoints, text search and functions. The line range and names come from an EViewFile that is
 * read lazily after verify() asks the owning Part to verify this file index, and setViewFile swaps
 * in a new descriptor, flushing the line cache when the file or base name changes. Lines are
 * fetched from the engine in aligned chunks by the inner LineCache and kept by line number.
 * getInputStream hands the whole file to an attached editor file and then drops each cached line's
 * text, so later reads fetch it again. Location breakpoints are kept per line and mirrored as
 * markers in the editor file, and doCleanupDetails releases the cache, breakpoints and editor
 * file.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.AbstractEditorFile;
import com.ibm.debug.pdt.internal.core.IDebugLocationProvider;
import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugElement;
import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.sourcelocator.PDTLookupResult;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EEveryClause;
import com.ibm.debug.pdt.internal.epdc.EPDC_EngineSession;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.internal.epdc.ERepPartGet;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointLine;
import com.ibm.debug.pdt.internal.epdc.EReqBreakpointLocation;
import com.ibm.debug.pdt.internal.epdc.EReqPartGet;
import com.ibm.debug.pdt.internal.epdc.EReqPartSet;
import com.ibm.debug.pdt.internal.epdc.EReqViewFileInfoSet;
import com.ibm.debug.pdt.internal.epdc.EStdExpression2;
import com.ibm.debug.pdt.internal.epdc.EStdSourceLine;
import com.ibm.debug.pdt.internal.epdc.EStdView;
import com.ibm.debug.pdt.internal.epdc.EViewFile;
import com.ibm.icu.lang.UCharacter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.osgi.util.NLS;

public class ViewFile extends DebugModelObject implements IDebugLocationProvider
{
	/**
	 * Written in UTF-8 after every line that getInputStream emits.
	 */
	private static final String separator = System.getProperty("line.separator");

	/**
	 * Thrown by LineCache when a requested range runs past the last line; the public getLines and
	 * getLine log it and return an empty result instead.
	 */
	public static class InvalidLineRequestException extends Exception 
	{
		private static final long serialVersionUID = -7976608909866653139L;
		
		InvalidLineRequestException(String msg)
		{
			super(msg);
		}
	}

	/**
	 * The view this file belongs to; the part, view id and prefix length used in engine requests
	 * all come from it.
	 */
	protected View         _owningView;
    protected EViewFile    _epdcFile;
    /**
     * Index of this file within its view, sent as the file id in every part, breakpoint and
     * view-file request.
     */
    protected int          _index;
    /**
     * -1 means not yet read from the EViewFile; the cache's clear() resets both bounds to -1, so
     * they are read again from the current descriptor.
     */
    private   int          fLastLineNumber = -1;
    private   int          fFirstLineNumber = -1;
    /**
     * Set to null by doCleanupDetails, which is why clearEditorFile and clearLineCache check it
     * first.
     */
    private   LineCache    fLineCache;
    /**
     * When false, retrieveFunctions skips hidden functions; changing it through the setter forces
     * the function table to be rebuilt.
     */
    private   boolean      fIncludeInternalEntryPoints = true;
    
    /**
     * Line number to the breakpoints on that line; created on the first breakpointAdded, so null
     * means none were ever added.
     */
    private Hashtable<Integer, ArrayList<LocationBreakpoint>> _breakpoints;

    /**
     * Shared zero-length result returned when lines cannot be read.
     */
    public static final Line[] EMPTYLINES = new Line[0];
    
    // Caches source lines retrieved from the engine in chunks
    private class LineCache
    {
    	/**
    	 * Keyed by line number, so lines loaded by separate engine requests merge into one table
    	 * and later loads overwrite earlier entries.
    	 */
    	private HashMap<Integer, Line> fLines;
    	/**
    	 * Alignment unit for requests in non-dynamic files; a dynamic file uses the smaller of
    	 * this and the requested count.
    	 */
    	private final static int CHUNK_SIZE = 200;
    	/**
    	 * Per-request line limit read once from the engine when the cache is built; 0 or less
    	 * means no limit.
    	 */
    	private int fMaxLinesToRetrieve;
    	
    	LineCache()
    	{
    		fMaxLinesToRetrieve = getDebugEngine().getMaxRetrieveLines();
    		fLines = new HashMap<Integer, Line>();
    	}
    	
    	/**
    	 * Validates only the upper end of the range against the last line, makes sure the chunks
    	 * covering it are loaded, then copies them out in order; a slot is null when the engine
    	 * returned fewer lines than asked.
    	 */
    	synchronized Line[] getLines(int start, int count) throws InvalidLineRequestException
    	{
    		if (PDTCorePlugin.fModel) PDTCoreUtils.logString(this, String.format("Request lines : start %d count %d", start, count));
    		// An unknown last line (-1 after a failed verify) makes any non-negative start fail
    		// this check.
    		if (start > getLastLineNumber())
    		{
    			throw new InvalidLineRequestException(String.format("Start value %d larger than file size %d", start, getLastLineNumber()));
    		}
    		if ((start + count -1) > getLastLineNumber())
    		{
    			throw new InvalidLineRequestException(String.format("Number of lines %d starting at %d greater than available in file of size %d", count, start, getLastLineNumber()));
    		}
    		    		
	    	// An engine failure gives an empty array rather than an array of nulls.
	    	if (!ensureLines(start, count)) return EMPTYLINES;
	    		    
	    	Line[] lines = new Line[count];
	    	for (int i=0, idx=start; i<count; i++, idx++)
	    	{
	    		lines[i] = fLines.get(idx);
	    	}
	    		    	
	    	return lines;
    	}
    	
    	/**
    	 * Reads a single line through getLines; null means the engine could not supply it.
    	 */
    	synchronized Line getLine(int lineNumber) throws InvalidLineRequestException
    	{
    		Line[] lines = getLines(lineNumber, 1);
    		return (lines.length == 0) ? null : lines[0];
    	}
    	
    	/**
    	 * Snapshot of only the lines already cached, in no particular order, without contacting
    	 * the engine.
    	 */
    	synchronized Line [] getLinesInCache()
    	{
    		return fLines.values().toArray(new Line[fLines.size()]);
    	}
    	
    	/**
    	 * Answers from the cache when the line is present, even when its text was removed, and
    	 * otherwise loads its chunk; an out-of-range line is logged and treated as not executable.
    	 */
    	boolean isExecutable(int lineNumber)
    	{
    		Line line;
    		
    		if (fLines.containsKey(lineNumber)) 
    		{
    			return fLines.get(lineNumber).isExecutable();
    		}

    		try
    		{
    			line = getLine(lineNumber);
    			if (line == null) return false;
    			return line.isExecutable();
    		}
    		catch (InvalidLineRequestException e)
    		{
    			PDTCoreUtils.logError(e);
    			return false;
    		}
    	}
    	
    	/**
    	 * Sends one or more EReqPartGet requests in a single engine group and stores every
    	 * returned line, each with the view's prefix length.
    	 */
    	private void loadLinesFromEngine(int start, int count) throws EngineRequestException
    	{
    		if (PDTCorePlugin.fModel) PDTCoreUtils.logString(this, String.format("Load %d lines from engine: %d -> %d available %d", count, start, start+count-1, getNumberOfLines())); 
    		
    		// For example, start 401 and count 200 in a 450-line file become 50 lines, so a
    		// chunk-sized request never asks past the end.
    		count = Math.min(count, getLastLineNumber() - start + 1);  // make sure we do not exceed record count
    		int partId = getPart().getId();
    		int viewId = getView().getId();
    		int id = getId();
    		EPDC_EngineSession engineSession = getEngineSession();
    		DebugEngine debugEngine = getDebugEngine();
    		int prefix = getPrefixLength();
    		EReqPartGet request;
    		int posn;
    		int num;
    		int left = count;
    		posn = start;
    		try 
    		{
    			// The same group id starts the group, tags each request and ends the group, so the
    			// requests are sent as one batch.
    			debugEngine.startGroupRequest(8);
	    		do
	    		{
	    			// Each request is capped at the engine's maximum, if it has one (0: none). For
	    			// example, 450 lines with a maximum of 200 are read as 200, 200 and 50.
	    			num = (fMaxLinesToRetrieve > 0) ? Math.min(left, fMaxLinesToRetrieve) : left;
	    			request = new EReqPartGet(partId, viewId, id, posn, num, engineSession);
    				request.setGroupId(8);
	    			ERepPartGet reply = (ERepPartGet)debugEngine.processRequest(request);
	    			EStdSourceLine [] sourceLines = reply.getSourceLines();
	    			
		    		// Lines are stored from posn upward in reply order; if the reply is shorter,
		    		// the remaining slots stay empty.
		    		for (int i=0, j=posn; i<sourceLines.length; i++, j++)
		    		{
					    fLines.put(j, new Line(j, sourceLines[i], prefix));
		    		}
	    			
	    			// Advances by the amount asked, not by the amount returned, so a short reply
	    			// cannot make the loop repeat forever.
	    			posn += num;
	    			left -= num;
	    		}
	    		while (left > 0);
    		} finally
    		{
    			// Closes the group even when a request throws, so the engine is not left with an
    			// open group.
    			debugEngine.endGroupRequest(8);
    		}
	    	return;
    	}    	   	
    	
    	/**
    	 * Fetches any missing lines of start..start+count-1 in chunks aligned to CHUNK_SIZE. Only
    	 * the first line of each chunk is checked in the cache, so a chunk counts as present if
    	 * that line is there with its text. In dynamic files every chunk is fetched again. Returns
    	 * false on any engine failure; a lost connection is not logged.
    	 */
    	private boolean ensureLines(int start, int count)
    	{
    		// Fast path only for static files whose whole range is cached and whose requested
    		// lines still have text.
    		if ((!isDynamic()) && (fLines.size() == getNumberOfLines()) && hasText(start, count)) return true; // have all the lines
    		
    		// Dynamic files request no more than was asked for, up to one chunk, because they are
    		// fetched again on every call.
    		int chunckSize = isDynamic() ? Math.min(count, CHUNK_SIZE) : CHUNK_SIZE;
    		int startRequest = getFirstLineNumber();
    		int chunkPosn;
    		
    		// Starts before this chunk size keep the first line of the file as the request start.
    		if (start > chunckSize)
    		{
    			// Rounds down to a chunk boundary counted from 1: start 450 with chunk 200 gives
    			// 450 - (449 % 200) = 401.
    			startRequest = start - ((start-1) % chunckSize);
    		}

    		// Lines from the aligned start to the end of the range: start 450 and count 10 from
    		// 401 give 59, which is one chunk.
    		int countRequest = (count + start) - startRequest;
    		
    		
    		// Align on chunk size and calculate how many chunks we need for count lines       		
    		int numChunks = countRequest/chunckSize;
    		if ((countRequest % chunckSize) > 0)
    		{
    			numChunks += 1;
    		}
    		
    		int chunksToGet = 0;
    		int chunkStart = 0;
    		
    		try
    		{
    			// now work out which chunks are contig in the cache so we can request them in 1 nicely aligned call
    			chunkPosn =startRequest;
	
	    		// Walks the chunks in order, collecting runs of missing chunks so each run is
	    		// fetched with one call.
	    		for (int i=0; i<numChunks; i++, chunkPosn+=chunckSize)
	    		{    		
	    			// A cached chunk ends the current run, and the pending run is loaded before
	    			// scanning continues.
	    			if ((!isDynamic()) && hasText(chunkPosn, 1))
	    			{
	    				if (chunksToGet > 0) 
	    				{
	    					loadLinesFromEngine(chunkStart, chunksToGet*chunckSize);
		    				chunksToGet = 0;
		    				chunkStart = 0;
	    				}
	    			}
	    			else
	    			{
	    		    	// The first missing chunk of a run marks where its request starts.
	    		    	if (chunksToGet == 0) chunkStart = chunkPosn;
		    				
	    				chunksToGet += 1;
	    			}
	    		}
	    		
	    		// Loads a run that reaches the last chunk; loadLinesFromEngine trims it to the end
	    		// of the file.
	    		if (chunksToGet > 0) loadLinesFromEngine(chunkStart, chunksToGet*chunckSize);
	    		
				return true;
    		} catch (EngineConnectionException e)
    		{
    			// A lost connection is reported only through the false result.
    			return false;
    		} catch (EngineRequestException e)
    		{
    			PDTCoreUtils.logError(e);
    			return false;
    		}
    	}
    	
    	/**
    	 * Whether the lines are in the cache with their text: getInputStream removes the text of the
    	 * lines it has written for the editor, and such lines are fetched again.
    	 */
    	private boolean hasText(int start, int count)
    	{
    		for (int i = start; i < start + count; i++)
    		{
    			// A missing entry and an entry whose text was removed both count as absent.
    			Line line = fLines.get(i);
    			if (line == null || !line.hasText())
    				return false;
    		}
    		return true;
    	}

    	/*
    	 *  clear the cache
    	 */
    	synchronized void clear()
    	{
    		fLines.clear();
    		
    		// Also forgets the line bounds, so the next range check rereads them from the current
    		// EViewFile.
    		fFirstLineNumber = -1;
    		fLastLineNumber  = -1;
    	}
    }
       
    /**
     * Shared empty result for lookups when no breakpoints are recorded.
     */
    private static final LocationBreakpoint[] EMPTYBREAKPOINTS = new LocationBreakpoint[0];
    /**
     * Last search string, result and case mode, kept so findNext and findAgain can repeat the
     * search.
     */
    private String _searchString;
    private Location _lastFindLocation;
    private boolean _caseSensitiveSearch;
    private AbstractEditorFile fEditorFile = null;
    
    // Indicates that the debug engine has located this file not PDT.  Allows better diagnostics.
    private boolean fEngineFoundFile = false;
    
    /**
     * Opaque object kept for callers; this class only stores and returns it.
     */
    private Object fContext;
    /**
     * Lookup result set by callers in place of normal source lookup; non-null means an override is
     * active.
     */
    private PDTLookupResult fOverride;
    
    public static final QualifiedName VIEWFILE_KEY = new QualifiedName(null, "com.ibm.debug.pdt.viewfile"); //$NON-NLS-1$
    public static final QualifiedName CONTEXT_KEY = new QualifiedName(null, "com.ibm.debug.pdt.context"); //$NON-NLS-1$
    
    public static final QualifiedName VIEWFILE_ENGINESUPPLIED_KEY = new QualifiedName(null, "com.ibm.debug.pdt.viewfile.enginesupplied"); //$NON-NLS-1$	
	/**
	 * Functions grouped by starting line, sorted so floorKey and higherKey find the enclosing and
	 * next functions.
	 */
	private TreeMap<Integer,ArrayList<Function>> fFunctions;
	/**
	 * Guards the one-time build of fFunctions; reset when the hidden-function filter changes.
	 */
	private boolean fFunctionsRetrieved;
	private static final Function[] EMPTYFUNCTIONS = new Function[0];
    
    /**
     * Creates the file with a known descriptor, so names and line bounds are available without the
     * engine.
     */
    ViewFile(View owningView, int index, EViewFile epdcFile, DebugEngine debugEngine)
	{
		this (owningView, index, debugEngine);
		if (PDTCorePlugin.fModel) PDTCoreUtils.logString(this, new StringBuilder("Creating ViewFile : Index=").append(index).append(" Name=").append(epdcFile.getFileName()).toString());  //$NON-NLS-1$//$NON-NLS-2$
	    _epdcFile = epdcFile;
	
	}
    
    /**
     * Creates the file without a descriptor; _epdcFile stays null until setViewFile, and until
     * then the name getters go through verify().
     */
    ViewFile(View owningView, int index, DebugEngine debugEngine)
    {
    	super(debugEngine);
    	fFunctions = new TreeMap<Integer,ArrayList<Function>>();
    	fFunctionsRetrieved = false;

    	_owningView = owningView;
        _index = index;
    	fLineCache = new LineCache();
    }
    
	/**
	 * Replaces the descriptor, clearing the line cache unless both old and new are non-null with
	 * equal file names and equal base names.
	 */
	void setViewFile(EViewFile epdcFile)
	{
		boolean clearCache = false;
		
		// Each name pair compares null-aware: equal strings or both null keep the cache, and a
		// name that appears or disappears clears it.
		if ((epdcFile != null) && (_epdcFile != null))
		{
			// If the source file for the part has changed flush our internal caches etc
			String newName = epdcFile.getFileName();
			String oldName = _epdcFile.getFileName();
			if (newName != null)
			{
				if (!newName.equals(oldName))
				{
					clearCache = true;
				}
			}
			else if (oldName != null)
			{
				clearCache = true;
			}
				
			// The base name is compared only when the full file names match.
			if (!clearCache)
			{
				newName = epdcFile.getBaseFileName();
				oldName = _epdcFile.getBaseFileName();
				if (newName != null)
				{
					if (!newName.equals(oldName))
					{
						clearCache = true;
					}
				}
				else if (oldName != null)
				{
					clearCache = true;
				}
			}
		}
		else
		{
			// A missing old or new descriptor always clears the cache.
			clearCache = true;
		}
		
		// Clearing also resets the cached first and last line numbers, so they are read from the
		// new descriptor.
		if (clearCache) fLineCache.clear();
		
	    _epdcFile = epdcFile;
	}

	/**
	 * Stores the search settings and runs the search in the editor file set by setEditorFile,
	 * remembering the match for findNext.
	 */
	public Location findString(String string, int startingLine, int startingColumn, boolean caseSensitive)
    {
        if (PDTCorePlugin.fModel)
        	PDTCoreUtils.logString(this, new StringBuilder(".findString(").append(string).append(", ").append(startingLine).append(", ").append(startingColumn).append(")").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        // An empty or null string returns null and leaves the previous search settings unchanged.
        if (string == null || (string.length() == 0))
            return null;
        _searchString = string;
        _caseSensitiveSearch = caseSensitive;
        _lastFindLocation = null;
        
    	// The result is the editor file's match, or whatever it returns when nothing is found.
    	_lastFindLocation= fEditorFile.findString(string, startingLine, startingColumn, caseSensitive);
    	return _lastFindLocation;
    }

    /**
     * Repeats the last search from just after the previous match, and returns null when no search
     * was made or the last one found nothing.
     */
    public Location findNext()
    {
        if (_searchString == null || _lastFindLocation == null)
            return null;
        int startingLine = _lastFindLocation.getLineNumber();
        int startingColumn = _lastFindLocation.getColumnNumber() + 1;
        return findString(_searchString, startingLine, startingColumn, _caseSensitiveSearch);
    }

    /**
     * Repeats the stored search from a caller-chosen position, even if the last search found
     * nothing.
     */
    public Location findAgain(int startingLine, int startingColumn)
    {
        if (_searchString == null)
            return null;
        else
            return findString(_searchString, startingLine, startingColumn, _caseSensitiveSearch);
    }

    public String getSearchString()
    {
        return _searchString;
    }

    public Location getLastSearchStringLocation()
    {
        return _lastFindLocation;
    }

    public boolean getSearchCaseSensitivity()
    {
        return _caseSensitiveSearch;
    }

    /**
     * Copies the line's list into a new array, so callers cannot change the stored list.
     */
    public LocationBreakpoint[] getBreakpoints(int lineNumber)
    {
        if (_breakpoints == null)
            return EMPTYBREAKPOINTS;
        ArrayList<LocationBreakpoint> foundBkps = _breakpoints.get(lineNumber);
        if (foundBkps == null)
            return EMPTYBREAKPOINTS;
        return foundBkps.toArray(new LocationBreakpoint[foundBkps.size()]);
    }

    /**
     * Flattens every line's list into one array, in the hashtable's iteration order.
     */
    public LocationBreakpoint[] getBreakpoints()
    {
        if (_breakpoints == null)
            return EMPTYBREAKPOINTS;
        ArrayList<LocationBreakpoint> allBkps = new ArrayList<LocationBreakpoint>();
		Collection<ArrayList<LocationBreakpoint>> values = _breakpoints.values();
		for (ArrayList<LocationBreakpoint> arrayList : values)
		{
			for (LocationBreakpoint locationBreakpoint : arrayList)
			{
				allBkps.add(locationBreakpoint);
			}
		}
		return allBkps.toArray(new LocationBreakpoint[allBkps.size()]);
    }

    /**
     * Records the breakpoint on the line and adds an editor marker when an editor file is
     * attached; marker failures are ignored.
     */
    void breakpointAdded(LocationBreakpoint bkp, int lineNumber)
    {
    	if (PDTCorePlugin.fModel) PDTCoreUtils.logString(this, ".breakpointAdded()"); //$NON-NLS-1$
        if (_breakpoints == null)
            _breakpoints = new Hashtable<Integer, ArrayList<LocationBreakpoint>>();
        
        ArrayList<LocationBreakpoint> bkpsOnLine = _breakpoints.get(lineNumber);
        if (bkpsOnLine == null)
        {
        	bkpsOnLine = new ArrayList<LocationBreakpoint>();
        	_breakpoints.put(lineNumber, bkpsOnLine);
        }
        // No duplicate check is made, so adding the same breakpoint twice lists it twice.
        bkpsOnLine.add(bkp);
        
        try
        {
        	if (fEditorFile != null) fEditorFile.addMarker(bkp);
        }
        catch (CoreException e)
        {
        }
    }

    /**
     * Removes one occurrence from the line's list, keeping the list even when it becomes empty,
     * and removes its editor marker.
     */
    void breakpointRemoved(LocationBreakpoint bkp, int lineNumber)
    {
    	if (PDTCorePlugin.fModel) PDTCoreUtils.logString(this, ".breakpointRemoved()"); //$NON-NLS-1$
        if (_breakpoints == null)
            return;
        
        //  If it is in the map remove it
        ArrayList<LocationBreakpoint> bkpsOnLine = _breakpoints.get(lineNumber);
        if (bkpsOnLine != null)
        {
        	bkpsOnLine.remove(bkp);
        }
        
        if (fEditorFile != null)
		{
			try
			{
				fEditorFile.removeMarker(bkp);
			}
			catch (CoreException e)
			{
				PDTCoreUtils.logError(e);
			}
		}
    }
    
    /**
     * Only the editor marker is updated to the given line; the per-line map keeps its current
     * entries.
     */
    void breakpointChanged(LocationBreakpoint bkp, int lineNumber)
    {        
        if (_breakpoints == null)
        	return;
        
        if (fEditorFile != null)
        {
			try
			{
				fEditorFile.updateMarker(bkp, lineNumber);
			}
			catch (CoreException e)
			{
				PDTCoreUtils.logError(e);
			}
        }
    }
    
    /**
     * Scans every line's list, matching with equals, and stops at the first hit.
     */
    public boolean hasBreakpoint(Breakpoint breakpoint)
    {
    	if (_breakpoints == null)
    		return false;
    	
    	Enumeration<Integer> bpEnum = _breakpoints.keys();
    	while (bpEnum.hasMoreElements())
    	{
    		Integer intKey = bpEnum.nextElement();
    		
    		if (_breakpoints.get(intKey).contains(breakpoint))
    			return true;
    	}
    	
    	return false;
    }

    public View getView()
    {
        return _owningView;
    }

    public Part getPart()
    {
    	return _owningView.getPart();
    }

    /**
     * Lazily read from the descriptor after verify(); while the file is unverified it stays -1 and
     * is retried on the next call.
     */
    public int getFirstLineNumber()
    {
    	if (fFirstLineNumber == -1)
    	{
        	try {
        		// A lost connection returns -1 at once without caching it.
        		verify();
			} catch (EngineConnectionException e)
			{
				return -1;
			}

        	if ((_epdcFile != null) && (isVerified()))
        	{
               fFirstLineNumber = _epdcFile.getFirstLineNumber();
        	}
    	}
        return fFirstLineNumber;
    }

    /**
     * Same lazy read as the first line number, from the same descriptor.
     */
    public int getLastLineNumber()
    {
     	if (fLastLineNumber == -1)
    	{
    	   	try {
    	   		verify();
			} catch (EngineConnectionException e)
			{
				return -1;
			}

    		if ((_epdcFile != null) && (isVerified()))
    		{
                fLastLineNumber = _epdcFile.getLastLineNumber();
    		} 
    	}
        return fLastLineNumber;
    }

    /**
     * Derived from both bounds: first 1 and last 450 give 450, and two unknown bounds (-1 and -1)
     * give 1.
     */
    public int getNumberOfLines()
    {        
        return getLastLineNumber() - getFirstLineNumber() + 1;
    }

    public int getPrefixLength()
    {
        return _owningView.getPrefixLength();
    }

    /**
     * Asks the engine only when there is no descriptor or it has no file name yet; null when
     * verification cannot run.
     */
    public String getFileName()
    {
    	if ((_epdcFile == null) || (_epdcFile.getFileName() == null))
    	{
    		try {
    		    verify();
    		} catch (EngineConnectionException e)
    		{
    			return null;
    		}
    	}
    	
    	if (_epdcFile == null) return null;
    	
    	return _epdcFile.getFileName();
    }

    /**
     * Resolves the base name, asking the engine when the descriptor lacks it, and then applies
     * engine-specific rules before falling back to the descriptor's value.
     */
    public String getBaseFileName()
    {
    	if (_epdcFile == null)
    	{
    		try {
    		  verify();
    		} catch (EngineConnectionException e)
    		{
    			return null;
    		}
    	}
    	
    	if (_epdcFile == null) return null;
    	
    	// A missing base name triggers verification only once; after that the part name is used
    	// instead.
    	if (_epdcFile.getBaseFileName() == null)
    	{
    		
    		// Not already retrieved from engine so need to 
    		// attempt to verify engine file
    		if (_epdcFile.isVerified() || _epdcFile.isVerificationAttempted())
    		{
                // Verification already ran without yielding a base name, so the part's own name
                // stands in.
                return getPart().getName();
    		}
    		
    		// not verified so do it now
    	   	try {
      		  verify();
      		} catch (EngineConnectionException e)
      		{
      			return null;
      		}
    	}
    	
    	// Workarounds for engines that do not return expected value.  Normally these
    	// version checks are in the EPDC layers however this function may be called
    	// indirectly from within those layers as the engine may need to look up files
    	// to execute requests. Most common conditions are as follows:
    	//
    	// a) engine has not been told about a specific file at init time
    	// b) part verify has occurred but the base file name not returned but might be used later
    	// c) later it turns out that the engine needs to verify the basefilename to process an expression for example
    	//
    	
    	int epdcVersion = getEngineSession().getNegotiatedEPDCVersion();
    	
    	// The TPF41 engine path verifies here when no verification has been attempted yet.
    	if (!_epdcFile.isVerificationAttempted()) 
    	{
        	if (getEngineSession().isTPF41engine())
    		{
    	   	   try {
      		      verify();
      		   } catch (EngineConnectionException e)
      		   {
      			  return null;
      		   }
    		}
    	}
        
    		// For Debug Tool with a negotiated EPDC version of 306 or lower, the base name is the
    		// last path segment of the full file name, trimmed.
    		if (epdcVersion <= 306)
    		{
    			 if (getEngineSession().isDebugTool()) 
    			 {
    			     String derivedBaseName = new Path(getFileName()).lastSegment();
    			     if (derivedBaseName != null) return derivedBaseName.trim();
    			 }		 
    		}
    		
    	
    	// For Debug Tool C and C++ parts, the full file name is used as the base name.
    	if (getEngineSession().isDebugTool())
    	{
    		Language lang = getPart().getLanguage();
    		if ((lang.isC()) || (lang.isCPP()))
    		{
    		    return getFileName();
    		}
    	}
    	
    	return  _epdcFile.getBaseFileName();    	
    }

    public int getId()
    {
        return _index;
    }
    
    /**
     * Needs both the file's own override flag and session support for changing source files; a
     * lost connection or missing descriptor gives false.
     */
    public boolean canFileNameBeOverridden()
    {
        try {
            verify();
		} catch (EngineConnectionException e)
		{
        	return false;
		}

        if (_epdcFile == null) return false;
    	if (_epdcFile.isFileNameOverrideSupported() && (getEngineSession().supportsChangeSourceFile()))
    	{
    		return true;
    	}

    	return false;
    }

    /**
     * Asks the engine to use another source file for this file index; an
     * EngineRequestErrorException gives false, and other failures from processRequest propagate to
     * the caller.
     */
    public boolean overrideFileName(String newFileName) throws EngineRequestException
    {
    	if (PDTCorePlugin.fModel)  PDTCoreUtils.logString(this, new StringBuilder(".overrideFileName(").append(newFileName).append(")").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	
    	// Rejects the request before building it when overriding is not allowed for this file or
    	// session.
    	if (!canFileNameBeOverridden()) throw new EngineRequestUnsupportedException();
    	    
    	Part part = getPart();
    	DebugEngine debugEngine = getDebugEngine(); 
    	
    	EReqPartSet request = new EReqPartSet(newFileName,
    			                              part.getId(),
    			                              _owningView.getId(),
    			                              _index,
    			                              getEngineSession());
    	
    	try 
   	    {
           debugEngine.processRequest(request);
	    } catch (EngineRequestErrorException e)
	    {
	    	return false;
	    }
    	
    	return true;
    }

    /**
     * Asks the owning part to verify this file index unless the descriptor already records a
     * verified or attempted verification, then reports the descriptor's verified state.
     */
    public boolean verify() throws EngineConnectionException
    {
        if (PDTCorePlugin.fModel)  PDTCoreUtils.logString(this, ".verify()"); //$NON-NLS-1$
        
        // After cleanup no engine contact is made.
        if (haveDoneCleanup()) return false;
        
        // Verification is attempted at most once per descriptor, even if it failed.
        if ((_epdcFile != null) && ((_epdcFile.isVerified()) || (_epdcFile.isVerificationAttempted()))) ;
        else
        {
            try
            {
                // Only a lost connection escapes; any other request failure makes verify return
                // false.
                getPart().verify(_index);
            }
            catch (EngineConnectionException ece)
            {
                throw ece;
            }
            catch (EngineRequestException e)
            {
            	return false;
            }
        }
        // Reads _epdcFile after the part's verify, so the result reflects whatever descriptor this
        // object holds at that point.
        return isVerified();
    }
    
    /**
     * Attaches an editor file, closing any previous one, initialising the new one and recording
     * whether it is local; returns the attached file, or null after cleanup or when cleared.
     */
    public AbstractEditorFile setEditorFile(AbstractEditorFile editorFile) throws IOException, CoreException
    {
        if (haveDoneCleanup()) return null;
            
        // Passing null detaches the editor file and marks the file as not found locally.
        if (editorFile == null)
        {
        	clearEditorFile();
        	setFoundLocal(false);
        	return null;
        }     	
        
        // Reselecting the same editor file returns it without closing or initialising it again.
        if (editorFile.equals(fEditorFile)) return fEditorFile;  // already selected
       
        // Closing the old file also clears the line cache, so lines are read again for the new
        // file.
        clearEditorFile();
        
        fEditorFile = editorFile;
        fEditorFile.init();
        
        setFoundLocal(fEditorFile.isFileLocal());
        
        return fEditorFile;
    }
    
    public AbstractEditorFile getEditorFile()
    {
    	return fEditorFile;
    }
    
    /**
     * Updates the local-found flag in the engine's copy of the file attributes when it changes;
     * nothing happens without session support for local files.
     */
    public void setFoundLocal(boolean local)
    {
    	if (!getEngineSession().supportsLocalSourceFiles()) return;
    	
    	byte attr = _epdcFile.getAttributes();
    	// 0x10: file found locally, 0x80: file found by the engine
    	boolean current = ((attr & 0x10) != 0);
        
    	// Nothing is sent when the requested state already matches the attribute bit.
    	if (!(local == current))
    	{
	    	// If we change it we also need to set / clear the flag that says the engine has sent us the local
	    	// file contents.
	    	
	    	if (local)
	    	{
	    		// Store whether the engine found the file (original state)
	    		fEngineFoundFile = ((attr & ~0x7f) != 0);
	    		
	    		// Marks the file as found both locally and by the engine (0x10 | 0x80).
	    		attr |= 0x90;
	    	}
	    	else
	    	{
	           // The engine-found bit is cleared only when the engine had not found the file
	           // before it was marked local.
	           if (!fEngineFoundFile)
	           {    
	        	  // Clears the 0x80 bit and keeps the lower seven bits.
	        	  attr &= 0x7f;
	           }
	           attr &= ~0x10;
	    	}
	    	
	    	// Without an editor file there are no start and end lines to send, so the engine is
	    	// not told.
	    	if (fEditorFile == null) return;
	    	
	    	try
    		{
	    		// For example, an engine record length of 72 is sent as 80.
	    		int recLen = Math.max(80, _epdcFile.getRecordLength());
	
		    	// Use the record length from the engine file (at least 80) when sending the update
	    		EViewFile updatedViewFile = new EViewFile(recLen, fEditorFile.getFileStartLine(), fEditorFile.getFileEndLine(), 
	    				  _epdcFile.getFileName(), _epdcFile.getBaseFileName(), attr, getEngineSession());
	            
	    		
	              // The file index is narrowed to a short for this request.
	              EReqViewFileInfoSet request = new EReqViewFileInfoSet(getPart().getId(), getView().getId(), (short) getId(), updatedViewFile, getEngineSession());
	              
	              getDebugEngine().processRequest(request);
	            
    		} catch (EngineConnectionException e)
			{
    			// Do nothing, we already know the engine is not there any more
			} catch (Exception e)
    		{
    		    PDTCoreUtils.logError(e);
    		}
    	}
    }
    
    /**
     * Closes the editor file and empties the line cache together, so no lines tied to the closed
     * file remain cached.
     */
    public void clearEditorFile()
    {
    	if (fEditorFile != null)
    	{
    		fEditorFile.close();
    	}	
    	if (fLineCache != null) fLineCache.clear();
    	fEditorFile = null;
    }
    
    /**
     * Clears only the cached lines and bounds; the editor file and breakpoints stay.
     */
    public void clearLineCache()
    {
    	if (fLineCache != null) fLineCache.clear();
    }

    void fireFileNotFoundErrorEvent()
    {
    	getDebugEngine().fireErrorOccurredEventForFileNotFound();
    }
    
    /**
     * Create and perform a breakpoint set request for this location
     * 
     */
    public void setBreakpoint(boolean enabled, int lineNumber, String stmtNumber, OptionalBreakpointData optBpData, EPDC_Request.EProperty property, String engineData) throws EngineRequestException
    {
       
    	EReqBreakpointLocation request =  createBreakpointRequest(enabled, lineNumber, stmtNumber, optBpData, engineData);
    	
    	// Attach breakpoint as a property to the request
    	request.putProperty(property);
    	// The user label from the optional data is sent as a second request property.
    	request.putProperty(new EPDC_Request.EProperty(6, optBpData.getUserLabel()));
    	
    	getDebugEngine().processRequest(request);
    }
    
    /* Return the engine request for the breakpoint, the request is returned rather than performed so it can
     * be placed in groups etc.
     */ 
    public EReqBreakpointLocation createBreakpointRequest(boolean enabled, int lineNumber, String stmtNumber, OptionalBreakpointData optBpData, String engineData) throws EngineRequestException
    {
    	if (PDTCorePlugin.fModel)  PDTCoreUtils.logString(this, ".setBreakpoint()"); //$NON-NLS-1$
       
    	// When no statement number is given, the line number is used as one if the session
    	// supports statement breakpoints.
    	if (stmtNumber == null)
        {
    		if (getEngineSession().supportsStatementBreakpoints())
    	    {
    			stmtNumber = Integer.toString(lineNumber);
    		}
        }
        
        Part part = getPart();
        
        EReqBreakpointLocation request = null;
        
        DebuggeeProcess process = part.getModule().getProcess();
        
        // Disassembly or mixed views without line breakpoint support fall back to an address
        // breakpoint taken from the line's prefix.
        if ((!_owningView.isLineBreakpointCapable()) && (_owningView.isDisassemblyView() || _owningView.isMixedView()))
        {
	    	Line line = getLine(lineNumber);
	    	if (line == null) throw new EngineRequestException("Unable to obtain line"); //$NON-NLS-1$
	    	// The line's prefix holds the address used for the breakpoint; a missing line or
	    	// prefix fails the request.
	    	String address  = line.getPrefix(getPrefixLength());
	    	if (address == null) throw new EngineRequestException();
	    	
	    	request = process.createAddressBreakpointRequest(enabled, address, null, optBpData);
        }	
        else
        {
            // Identifies part, view, file index and line for the engine and for any condition
            // expression.
            EStdView epdcContext = new EStdView(part.getId(), _owningView.getId(), _index, lineNumber);
                      
    	    if (getEngineSession().supportsLineBreakpoints() && _owningView.getViewInformation().isLineBreakpointCapable())
            {    		
    	    	EEveryClause clause = optBpData.getEEveryClause();
    	    	// When enabled, the attribute word starts with only its sign bit set, and the
    	    	// sync-stop attribute bits are ORed in.
    	    	short attributes = enabled ? (short)-32768 : (short)0;
    	    	
    	    	attributes |= optBpData.getSyncStopControlAttribute();
    	    	
    	    	// check for a conditional breakpoint
    	    	EStdExpression2 conditionalExpr = optBpData.getEStdExpression2(epdcContext, getEngineSession());
    	    	
    	    	int threadId = optBpData.getThreadId(process);
    	    		
    	    	// Needs both session support for line breakpoints and a line-breakpoint-capable
    	    	// view; otherwise an EngineRequestException is thrown.
    	    	request = new EReqBreakpointLine(attributes,
                         clause,
                         null, null, null, null,
                         conditionalExpr,               // Conditional expression to evaluate
                         threadId,                      // Thread
                         stmtNumber,                    // Statement number
                         epdcContext,		            // Breakpoint context
                         engineData,                    // Engine Data
                         optBpData.getBreakpointAction(), 
                         getEngineSession());                
            }
            else throw new EngineRequestException();
        }
    	
        return request;
    }
    
    
    /**
     * Looks for the statement among cached lines only, comparing trimmed prefixes; if several
     * lines match, the one found first in the cache's unordered iteration wins.
     */
    public int getLineNumberFromCache(String stmtNum) 
    {
    	Line [] lines = fLineCache.getLinesInCache();
    	stmtNum = stmtNum.trim();
    	
    	int prefixLength = getPrefixLength();
    	
    	for (Line line : lines)
    	{
    		String prefix = line.getPrefix(prefixLength);
    		
    		// For example, stmtNum " 42 " matches a line whose prefix is "   42".
    		if (stmtNum.equals(prefix.trim()))
    		{
    			return line.getLineNumber();
    		}
    	}
    	
    	try {
			// Non-Debug Tool engines report an uncached statement as -1.
			if (!getEngineSession().isDebugTool()) return -1;
			
			// Debug Tool: statement not in the cache, return a sentinel line number
			return Integer.parseInt("3FFFFFFF", 16); //$NON-NLS-1$
		} catch (Exception e)
    	{
		}
		
    	return -1;
	}
    
    
    
    /**
     * Out-of-range requests are logged and return EMPTYLINES; engine failures also yield
     * EMPTYLINES through the cache.
     */
    public Line[] getLines(int startLineNumber, int numberOfLines) 
    {
    	try {
			return fLineCache.getLines(startLineNumber, numberOfLines);
		} catch (InvalidLineRequestException e)
    	{
			PDTCoreUtils.logError(e);
		}	
    	
    	return EMPTYLINES;
    }
    
    /**
     * Returns null for an out-of-range line or when the engine cannot supply it.
     */
    public Line getLine(int lineNumber) 
    {
    	try {
    		return fLineCache.getLine(lineNumber);
		} catch (InvalidLineRequestException e)
    	{
    		PDTCoreUtils.logError(e);
		}
		
    	return null;
    }

	/**
	 * Builds the whole file as UTF-8 text, one line per record with whitespace flattened to
	 * spaces, and removes each line's text from the cache as it goes.
	 */
	public InputStream getInputStream() throws EngineRequestException, IOException 
	{
		Line[] lines = getLines(getFirstLineNumber(), getNumberOfLines());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Uses the view's prefix length with its flag set to false, which may differ from
		// getPrefixLength().
		int prefixLength = getView().getPrefixLength(false);
		for (Line line : lines) {
			// Cached lines are read before their text is removed, so one call holds the file text
			// only once in the output buffer.
			bos.write(getPrintableLine(line.getTextNoPrefix(prefixLength, getEngineSession())).getBytes("UTF-8")); //$NON-NLS-1$
			bos.write(separator.getBytes("UTF-8")); //$NON-NLS-1$
			// After this, hasText is false for the line, so a later getLines fetches it from the
			// engine again.
			line.removeText(prefixLength);
		}
		return new ByteArrayInputStream(bos.toByteArray());
	}

	/* Method to convert whitespace characters in source lines to 
	 *  a single plain space.
	 */ 
	public String getPrintableLine(String line)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<line.length(); i++)
		{
			char currentChar = line.charAt(i);
			// Each whitespace character becomes exactly one space, so the length and columns are
			// kept: "a\tb" becomes "a b".
			if (UCharacter.isWhitespace(currentChar))
			{
				buffer.append(' ');
			}
			else buffer.append(currentChar);
		}
		return buffer.toString();
	}
	
	/**
	 * May load the line's chunk from the engine when it is not cached.
	 */
	public boolean isLineExecutable(int lineNumber)
	{
		return fLineCache.isExecutable(lineNumber);
	}

	/**
	 * False when there is no descriptor, including after cleanup.
	 */
	public boolean isVerified()
    {
    	if (_epdcFile == null) return false;
        return _epdcFile.isVerified();
    }

    /*
     * Can have the condition where we have found the file as local
     * but the engine has also - we need to distinguish this.
     */
    public boolean isEngineVerified()
    {
    	// A locally found file reports the engine-found state saved by setFoundLocal.
    	if (isLocal()) return fEngineFoundFile;
    	return isVerified();
    }
    
    /**
     * Reads the locally verified state from the descriptor; false when there is none.
     */
    public boolean isLocal()
    {
    	if (_epdcFile == null) return false;
    	return _epdcFile.isVerifiedLocally();
    }

    /**
     * Orders files by base file name; the argument must be a ViewFile, and a null base name on
     * this side throws NullPointerException.
     */
    @Override
    public int compareTo(PDTDebugElement o)
    {
        return getBaseFileName().compareTo(((ViewFile)o).getBaseFileName());
    }

    @Override
    public PDTDebugElement[] getChildren()
    {
        return getFunctions();
    }

    public boolean isSourceView()
    {   
        return getView().isSourceView();
    }

    public boolean isMixedView()
    {
        return getView().isMixedView();
    }

    public boolean isListingView()
    {
        return getView().isListingView();
    }

    public boolean isSourceRequired()
    {
        if (isSourceView() || isMixedView())
        {
            return true;
        }
        return false;
    }

    /**
     * Reports children without building the function table.
     */
    @Override
    public boolean hasChildren()
    {
        // a viewfile always has functions (possibly none)
        return true;
    }
    
    /**
     * Without a base name the no-source label is used; non-source views wrap the name in a second
     * label.
     */
    @Override
    public String getLabel()
    {
        String name = getBaseFileName();
        if (name == null || name.length() == 0)
        {
            return PICLLabels.picl_file_no_source;
        }
        if (isSourceView())
        {
            return name;
        }
        return NLS.bind(PICLLabels.picl_file_no_source_label2, name);
    }
    
    /**
     * Drops the descriptor, cache, breakpoints, listeners, search state and editor file; later
     * calls that go through haveDoneCleanup return early.
     */
    @Override
    protected void doCleanupDetails()
    {  	
        _epdcFile = null;
        if (fLineCache != null) 
        {
        	fLineCache.clear();
        	// Nulling the cache is why the clear helpers check it before use.
        	fLineCache = null;
        }
        if (_breakpoints != null)
            _breakpoints.clear();
        removeAllEventListeners();
        _searchString = null;
        _lastFindLocation = null;
        if (fEditorFile != null)
        {
          fEditorFile.close();
          fEditorFile = null;
        }
    }

	@Override
	public ViewFile getViewFile() 
	{
		return this;
	}

	/**
	 * Returns every function of this file in ascending line order, building the table on first
	 * use.
	 */
	public Function[] getFunctions()
	{
		retrieveFunctions();
		
		ArrayList<Function> merged = new ArrayList<Function>();
		for (ArrayList<Function> functionEntries : fFunctions.values()) 
		{
			merged.addAll(functionEntries);
		}
		return merged.toArray(new Function[merged.size()]);
	}
	
	/**
	 * Fills fFunctions once from the part's function list, keeping functions whose view file for
	 * this view is this object.
	 */
	private void retrieveFunctions()
	{
		synchronized (fFunctions)
		{
			// The flag is set before fetching, so concurrent callers wait on the lock and then
			// return without fetching again.
			if (!fFunctionsRetrieved)
				fFunctionsRetrieved = true;
			else
				return;
			
			Function[] functions = getPart().getFunctions();
			ViewInformation vi = getView().getViewInformation();
			for (Function function : functions) 
			{
				// Hidden functions are kept only when internal entry points are included.
				if (function.getViewFile(vi) == this && (fIncludeInternalEntryPoints || !function.isHidden()))
				{
					ArrayList<Function> oldList = fFunctions.get(function.getLineNumber());
					if (oldList == null)
					{
						oldList = new ArrayList<Function>();
					}
					oldList.add(function);
					// Functions starting on the same line share one list, in part order.
					fFunctions.put(function.getLineNumber(), oldList);
				}
			}
		}
	}
	
	public Function[] getFunctions(int lineNumber)
	{
		retrieveFunctions();
		Integer key = fFunctions.floorKey(lineNumber);
		if (key==null)
		{
			return EMPTYFUNCTIONS;
		}
		ArrayList<Function> functions = fFunctions.get(key);
		return functions.toArray(new Function[functions.size()]);
	}
	
	Function getNextFunction(Function function)
	{
		retrieveFunctions();
		// The next function is the first one at the smallest start line above this function's
		// line.
		Integer nextKey = fFunctions.higherKey(function.getLineNumber());
		if (nextKey==null)
		{
			return null;
		}
		ArrayList<Function> functions = fFunctions.get(nextKey);
		return functions.get(0); // if there are any, there's one... we're on the first key
	}


	/**
	 * Stores a lookup result that callers use in place of normal source lookup until cleared.
	 */
	public void setLookupOverride(PDTLookupResult override) 
	{
		fOverride = override;
	}
	
	public PDTLookupResult getLookupOverride()
	{
		return fOverride;
	}
	
	public boolean isLookupOverride()
	{
		if (fOverride != null) return true;
		
		return false;
	}
	
	public void clearLookupOverride()
	{
		fOverride = null;
	}
	
	/**
	 * Stores an arbitrary caller object; nothing here reads it.
	 */
	public void setContext(Object context) {
		fContext = context;
	}
	
	public Object getContext() {
		return fContext;
	}	

	/**
	 * A changed setting empties the function table so the next read rebuilds it with the new
	 * filter.
	 */
	public void setIncludeInternalEntryPoints(boolean includeInternalEntryPoints) 
	{
		if (fIncludeInternalEntryPoints != includeInternalEntryPoints)
		{
			fIncludeInternalEntryPoints = includeInternalEntryPoints;
			fFunctions.clear();  // need to re-retrieve 
			fFunctionsRetrieved = false;
		}
	}
	
	/**
	 * Dynamic files make the line cache fetch every chunk again on each request; false without a
	 * descriptor.
	 */
	public boolean isDynamic() {
		if (_epdcFile == null) return false;
		return _epdcFile.isDynamic();
	}	
}
