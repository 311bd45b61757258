/*
 * Saves and restores global debugger options: the entry-breakpoint auto-set flags, the
 * date-breakpoint flag, the default memory representation, local variable filters and playback
 * options. A profile is filled from a DebugEngine, from a comma-separated team-debug string, or by
 * readObjects, which with writeObjects persists only the four special options. restore applies the
 * option groups selected by its flags back to an engine, stopping after the first failing group.
 * getFileName needs the debuggee process, which only the DebugEngine constructor sets.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.core.saverestore.ISaveRestore;
import com.ibm.debug.pdt.core.saverestore.ISaveRestoreConstants;
import com.ibm.debug.pdt.core.saverestore.SaveRestoreVersion;
import com.ibm.debug.pdt.internal.epdc.ERepGetPlaybackOptions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Global Profile's save and restore support.
 */
public class GlobalProfile2 extends DebuggerPersistentProfile implements ISaveRestore, ISaveRestoreConstants
{
    // Save/restore file format version
	private static final int MAJOR_VERSION = 1;
	/**
	 * Together with MAJOR_VERSION and SERVICE_VERSION, forms the SaveRestoreVersion that
	 * getFileName embeds in the file name.
	 */
	private static final int MINOR_VERSION = 0;
	private static final int SERVICE_VERSION = 0;
   
	public static final int CURRENT_VERSION = 20110620;
	
    public static final String FILE_NAME_PREFIX = "esro";
	
    /**
     * Transient, so a restored profile has none; only the DebugEngine constructor sets it.
     */
    private transient DebuggeeProcess fDebuggeeProcess = null;
    
    protected boolean 					fEntryBreakpointsAutoSetEnabled;
    protected boolean 					fDateBreakpointsEnabled;
    protected boolean					fEntryBreakpointsAutoSetInstalled;
    protected int       				fDefaultMemoryRep;
    protected LocalFilter[] 			fLocalVarFilters;
    
    protected boolean					fTeamProfile;
   
    /**
     * Only the global subset of the engine's playback options, picked by getGlobalOptions.
     */
    private List<ERepGetPlaybackOptions> fPlaybackOptions;
    
    public GlobalProfile2()
    {
    	// Fields keep their defaults until readObjects fills them.
    	super(CURRENT_VERSION);
    }
    
    public GlobalProfile2(int currentVersion)
    {
    	super(currentVersion);
    }
    
    public GlobalProfile2(DebugEngine from)
    {
    	super(CURRENT_VERSION);
    	
    // Debuggee attached to the program
    fDebuggeeProcess = from.getProcess();

	fEntryBreakpointsAutoSetEnabled = from._entryBreakpointsAutoSetEnabled;
	fEntryBreakpointsAutoSetInstalled = from._entryBreakpointsAutoSetInstalled;
	fDateBreakpointsEnabled = from._dateBreakpointsEnabled;
	fDefaultMemoryRep = from._defaultMemoryRep;
	// Holds the engine's own array, not a copy, so later changes to the engine's filters show
	// here.
	fLocalVarFilters = from._localFilters;
	
    ERepGetPlaybackOptions playbackOptions[] = from.getEngineSession().getPlaybackOptions();
    // Keeps only the global options out of everything the session reports.
    fPlaybackOptions = ERepGetPlaybackOptions.getGlobalOptions( playbackOptions);
    }
    
    /** Creates the profile from a team debug string. */
    public GlobalProfile2(String persistentFormat)
    {
		super(CURRENT_VERSION);
		// just assume it's valid
	
		try {
			// Same order as getTeamDebugString: "true,false,true,3" sets auto-set enabled, date
			// off, auto-set installed and memory rep 3. Parsing stops at the first missing token
			// or bad number, leaving the rest at false or 0; any token other than "true" (ignoring
			// case) reads as false.
			StringTokenizer tokens = new StringTokenizer(persistentFormat, ",");
			fEntryBreakpointsAutoSetEnabled  = Boolean.parseBoolean(tokens.nextToken());
			fDateBreakpointsEnabled          = Boolean.parseBoolean(tokens.nextToken());
			fEntryBreakpointsAutoSetInstalled  = Boolean.parseBoolean(tokens.nextToken());
			fDefaultMemoryRep                = Integer.parseInt(tokens.nextToken());
		} catch (NoSuchElementException e) {
		} catch (NumberFormatException e) {
		}
		
		// Lets restore proceed even though nothing was read through readObjects.
		fTeamProfile = true;
    }

    
    /**
     * For Team Debug
     * @return - a string with the following data, comma separated:
     * <pre>
     *   fEntryBreakpointsAutoSetEnabled,fDateBreakpointsEnabled,fEntryBreakpointsAutoSetInstalled,fDefaultMemoryRep 	
     * </pre>
     */
    public String getTeamDebugString()
    {
    	StringBuilder attributes = new StringBuilder();
    	attributes.append(fEntryBreakpointsAutoSetEnabled);
    	attributes.append(',');
    	attributes.append(fDateBreakpointsEnabled);
    	attributes.append(',');
    	attributes.append(fEntryBreakpointsAutoSetInstalled);
    	attributes.append(',');
    	attributes.append(fDefaultMemoryRep);
    	
    	return attributes.toString();
    }
    
    
    /** Restore the last saved options */
    public boolean restore(DebugEngine to, int flags) 
    {
    // A profile that neither finished reading nor came from a team string restores nothing.
    if( !isReadComplete() && !fTeamProfile )
    	return false;
    
	boolean completeSuccess = true;
	
	// Once a group fails, later selected groups are skipped: a failed special-options restore
	// leaves filters and playback options untouched and returns false.
	if ((flags & SaveRestoreFlags.SPECIAL_OPTIONS) != 0)
	    completeSuccess = completeSuccess ? restoreSpecialOptions(to) : false;
	
	if ((flags & SaveRestoreFlags.LOCAL_VAR_FILTERS) != 0)
	    completeSuccess = completeSuccess ? restoreLocalVarFilters(to) : false;
	
	if ((flags & SaveRestoreFlags.PLAYBACK_OPTIONS) != 0)
	    completeSuccess = completeSuccess ? restorePlaybackOptions(to) : false;

	    
	return completeSuccess;
    }    
	
	protected boolean restorePlaybackOptions(DebugEngine to)
	{
		 // Applied only when both the profile and the engine have playback options; the result is
		 // true either way.
		 if( fPlaybackOptions != null && to.getEngineSession().getPlaybackOptions() != null)
		 {
			 to.getEngineSession().updatePlaybackOptions(fPlaybackOptions);
		 }
		 return true;
	}
    
    protected boolean restoreLocalVarFilters(DebugEngine to)
    {
    	// No saved filters counts as success.
    	if( fLocalVarFilters == null || fLocalVarFilters.length == 0)
    		return true;
    	
    	LocalFilter[] filters = to.getLocalFilters();
    	// Filters are matched by position, so a different count means the lists no longer line up;
    	// nothing is applied and false is returned.
    	if( fLocalVarFilters.length != filters.length )
    		return false;
    	
    	for(int i = 0; i < filters.length; ++i)
    	{
    		filters[i].setEnabled(fLocalVarFilters[i].isEnabled());
    	}
    	
    	return true;
    }
    
    protected boolean restoreSpecialOptions(DebugEngine to)
    {
	to._defaultMemoryRep = fDefaultMemoryRep;
	
	// Marked installed if it was installed or enabled when saved.
	to._entryBreakpointsAutoSetInstalled = fEntryBreakpointsAutoSetInstalled || fEntryBreakpointsAutoSetEnabled;
	
	try
	{
	    // The engine is only asked when it supports entry auto-set or date breakpoints.
	    if(to.getEngineSession().supportsEntryAutoSet() ||
		    to.getEngineSession().supportsDateBreakpoints() ) {
		to.enableSpecialBreakpoints(fDateBreakpointsEnabled, fEntryBreakpointsAutoSetEnabled);
	    }
	}
	catch(EngineRequestException e)
	{
	    return false;
	}
	
	return true;
    }

    public String getFileName() 
    {
    StringBuilder baseName = new StringBuilder();
	// Produces "esro@" + engine key + "." + version + ".xml"; throws if the profile was not built
	// from a DebugEngine.
	String uniqueEngineKey = fDebuggeeProcess.getEngineSession().getUniqueEngineKey();
	String version = getSaveRestoreVersion().toString();
	baseName.append(FILE_NAME_PREFIX)
			.append('@').append(uniqueEngineKey)
			.append('.').append(version)
			.append('.').append("xml")
			;
	
    return baseName.toString();
    }

  /**
	* Get a version number for the format of the Save/Restore file.
	* 
	* Used to differentiate between different file formats.
	* 
	* @see ISaveRestoreConstants
	*/
	public SaveRestoreVersion getSaveRestoreVersion()
	{
		return new SaveRestoreVersion(MAJOR_VERSION, MINOR_VERSION, SERVICE_VERSION);	// 1.0.00
	}
    
    /*
	*@see com.ibm.debug.pdt.internal.core.model.DebuggerPersistentProfile#readObjects(java.io.ObjectInputStream)
	*/
	protected void readObjects(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Must read in the order writeObjects writes: three booleans, then the int.
		fEntryBreakpointsAutoSetEnabled = in.readBoolean();
		fDateBreakpointsEnabled = in.readBoolean();
		fEntryBreakpointsAutoSetInstalled = in.readBoolean();
		fDefaultMemoryRep = in.readInt();
	}

	/*
	*@see com.ibm.debug.pdt.internal.core.model.DebuggerPersistentProfile#writeObjects(java.io.ObjectOutputStream)
	*/
	protected void writeObjects(ObjectOutputStream out) throws IOException
	{
		// The special options, in the order readObjects reads them. The local variable filters and
		// the playback options are engine structures that are not serializable and are not written.
		out.writeBoolean(fEntryBreakpointsAutoSetEnabled);
		out.writeBoolean(fDateBreakpointsEnabled);
		out.writeBoolean(fEntryBreakpointsAutoSetInstalled);
		out.writeInt(fDefaultMemoryRep);
	}
}
