package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.core.IPDTDebuggerEngine;
import com.ibm.debug.pdt.core.IPDTzPICLDebuggerEngine;
import com.ibm.debug.pdt.core.saverestore.IPersister;
import com.ibm.debug.pdt.internal.core.util.DefaultBIDIEngine;
import com.ibm.debug.pdt.internal.core.util.IBIDIEngine;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;
import org.osgi.framework.BundleContext;

/**
 * Plugin class that provides plugin related information for Core
 */
public class PDTCorePlugin extends Plugin {

	// Plugin id
	public static final String	PLUGINID						= "com.ibm.debug.pdt.core"; //$NON-NLS-1$

	// Debugging of this plugin
	public static boolean		fFireCoreEvents					= false;
	public static boolean		fLogEventStack					= false;
	public static boolean		fModel							= false;
	public static boolean		fModelEvents					= false;
	public static boolean		fEPDCThreads					= false;
	public static boolean		fEPDCRequestOnMainThread		= false;
	public static boolean		fModelEPDC						= false;
	public static boolean		fLogEPDCBusy					= false;
	public static boolean		fDumpEPDC						= false;
	public static String		fDumpEPDCFile;
	public static boolean		fLogEngineErrors;
	public static boolean		fProfile						= false;
	public static long			fElapsedTime					= 0;
	public static boolean		fTiming							= false;

	private static final String	RESTARTSUPPORTEXTENSIONPOINT	= "com.ibm.debug.pdt.core.restartsupport"; //$NON-NLS-1$
	private static boolean		fRestartSupported				= false;
	private static boolean		fRetrievedRestartSupported		= false;

	private static final String ISOURCEBREAKPOINTADAPTER		= "com.ibm.debug.pdt.core.isourcebreakpointadapter"; //$NON-NLS-1$
	private static boolean		retrievedSourceBreakpointAdapters = false;
	private static IConfigurationElement[] fSourceBreakpointAdapters;

	public static final String	IDEBUGGABLEPROJECT				= "com.ibm.debug.pdt.core.idebuggableproject"; //$NON-NLS-1$
	public static final String	PROJNATURE						= "projectnature"; //$NON-NLS-1$
	public static final String	CLASS							= "class"; //$NON-NLS-1$
	private static boolean		retrievedIDebuggableProject		= false;
	private static IConfigurationElement[] fDebuggableProjPlugins;

	public static final String	IPDTDEBUGGERENGINE				= "com.ibm.debug.pdt.core.debuggerengines";  //$NON-NLS-1$

	public static final String	OS_ATTRIBUTE					= "os";				//$NON-NLS-1$
	public static final String	ARCH_ATTRIBUTE					= "arch";			//$NON-NLS-1$
	public static final String	TYPE_ATTRIBUTE					= "type";			//$NON-NLS-1$
	public static final String	PICL_ATTRIBUTE_VALUE			= "picl";			//$NON-NLS-1$
	public static final String	ZPICL_ATTRIBUTE_VALUE			= "zpicl";			//$NON-NLS-1$
	public static final String	CLASS_ATTRIBUTE					= "class";	//$NON-NLS-1$

	// extension point id for providers of IPersister
	public static final String	IPERSISTER						= "com.ibm.debug.pdt.core.profilepersister"; //$NON-NLS-1$


	/* Extension point for source line breakpoint info providers */
	private static final String ISOURCELINEBREAKPOINTINFOPROVIDER = "com.ibm.debug.pdt.core.isourcelinebreakpointinfoprovider"; //$NON-NLS-1$
	private static boolean retrievedISourceLineBreakpointInfoProviders = false;
	private static IConfigurationElement[] fSourceLineBreakpointInfoProviders;

	/* Extension point for linked resource mappers */
	private static final String LINKEDRESOURCEMAPPER			= "com.ibm.debug.pdt.core.linkedresourcesmapper"; //$NON-NLS-1$
	private static boolean		retrievedLinkedResourceMappers	= false;
	private static IConfigurationElement[] fLinkedResourceMappers;

	private static IPDTDebuggerEngine       fPICLEngineLauncher;
	private static IPDTzPICLDebuggerEngine	fZPICLEngineLauncher;
	private static IPersister               fPersister;

	/* Extension point for providing a BIDI engine */
	private static final String BIDIENGINE 						= "com.ibm.debug.pdt.core.bidiengine"; //$NON-NLS-1$
	private static boolean retrievedBIDIEngines 				= false; // true if we have already retrieved the BIDI Engines
	private static IConfigurationElement[] fBIDIEngines = null;
	private static IBIDIEngine fBIDIEngineImplementation = null;
	private static final Object fBIDILock = new Object();

	// Extension point for providing debug target specializations
	private static final String SPECIALIZEDTARGETPROVIDER = "com.ibm.debug.pdt.core.specializedtargetprovider"; //$NON-NLS-1$
	private static boolean fgRetrievedSpecializedTargetProviders = false;
	private static List<ISpecializedDebugTargetProvider> fgSpecializedTargetProviders = new LinkedList<ISpecializedDebugTargetProvider>(); 

	// singleton instance for this plugin
	private static PDTCorePlugin	fInstance						= new PDTCorePlugin();

	// used to create unique ids
	private static Integer          fUniqueId = 0;

	// Active PDT Debug Targets so that we can clean them up
	private static HashMap<String, IPDTDebugTarget> fDebugTargets = new HashMap<String, IPDTDebugTarget>();

	private Object fCurrentSelection;

	public static PDTCorePlugin getInstance() {
		return fInstance;
	}

	public PDTCorePlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Trace options are read only when plugin debugging is on. Otherwise every flag keeps its
		// declared default.
		if (isDebugging()) {
			initializeTrace();
		}
	}

	/**
	 * Set up debug tracing
	 */
	private static void initializeTrace() {
		// Boolean.parseBoolean returns false for an unset (null) option, so any missing option
		// leaves that trace off.
		fFireCoreEvents = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/fireCoreEvents")); //$NON-NLS-1$
		fLogEventStack = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/eventStack")); //$NON-NLS-1$
		fEPDCThreads = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/epdc/threads")); //$NON-NLS-1$
		fEPDCRequestOnMainThread = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/epdc/requestOnMainThread")); //$NON-NLS-1$
		fDumpEPDC = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/epdc/trace")); //$NON-NLS-1$
		// Stays null when the dumpFile option is not set.
		fDumpEPDCFile = Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/epdc/dumpFile"); //$NON-NLS-1$
		fLogEPDCBusy = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/epdc/logBusy")); //$NON-NLS-1$
		fLogEngineErrors = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/epdc/engineErrors")); //$NON-NLS-1$
		fModel = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/model/trace")); //$NON-NLS-1$
		fModelEvents = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/model/events")); //$NON-NLS-1$
		fModelEPDC = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/model/epdcProcessing")); //$NON-NLS-1$
		fProfile = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/profile")); //$NON-NLS-1$
		fTiming = Boolean.parseBoolean(Platform.getDebugOption(PDTCorePlugin.PLUGINID + "/timing")); //$NON-NLS-1$
		// Holds the start time in milliseconds only when timing is on. Otherwise it stays 0.
		if (fTiming) {
			fElapsedTime = System.currentTimeMillis();
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);

		// terminate leftover debug targets
		terminateAllPDTDebugTargets();
		// Cleared after termination so no target, including ones skipped because they were not
		// accepting requests, stays referenced after stop.
		fDebugTargets.clear();
	}

	/**
	 * Adds an active debug target
	 */
	public static void addDebugTarget(IPDTDebugTarget pdt) {
		synchronized (fDebugTargets) {
			// Targets are keyed by getId(), so adding a target with an equal id replaces the
			// earlier one, and only the later one is seen by getDebugTargets and terminated on
			// stop.
			fDebugTargets.put(pdt.getId(), pdt);
		}
	}

	/**
	 * Removes an active debug target
	 */
	public static void removeDebugTarget(IPDTDebugTarget pdt) {
		synchronized (fDebugTargets) {
			fDebugTargets.remove(pdt.getId());
		}
	}

	/**
	 * Returns the active debug targets
	 */
	public static IPDTDebugTarget[] getDebugTargets() {
		IPDTDebugTarget[] targets;
		synchronized (fDebugTargets) {
			// Copy the values while holding the lock so callers can walk the array after the lock
			// is released. A target added or removed in the meantime is not reflected in the copy.
			targets = fDebugTargets.values().toArray(new IPDTDebugTarget[fDebugTargets.size()]);
		}
		return targets;
	}

	/**
	 * Terminate all running PDT debug targets
	 */
	public static void terminateAllPDTDebugTargets() {

		IPDTDebugTarget[] pdts = PDTCorePlugin.getDebugTargets();
		if (pdts != null && pdts.length > 0) {
			for (int i = 0; i < pdts.length; i++) {
				// Each target gets its own try so an exception from one does not stop the rest
				// from being terminated; the exception is discarded. Targets no longer accepting
				// requests are left alone.
				try {
					if (pdts[i].isAcceptingRequests()) {
						pdts[i].terminate();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Locates the PDT debug target associated with the provided source lookup director
	 *
	 * @param director - the source lookup director
	 * @return the associated PDT debug target, or <code>null</code> if no
	 * debug targets match the source lookup director
	 */
	public static IPDTDebugTarget getDebugTarget(ISourceLookupDirector director) {
		// see if the source locator is the moduleDirector for any of the PICL
		// debug targets.
		if (director == null) {
			return null;
		}

		IPDTDebugTarget[] pdts = PDTCorePlugin.getDebugTargets();
		IPDTDebugTarget pdt = null;
		ILaunch launch = null;

		for (int l = 0; l < pdts.length; l++) {
			pdt = pdts[l];
			launch = pdt.getLaunch();
			// Returns the first target whose launch uses this director as its source locator,
			// skipping targets without a launch. With several matches the choice follows HashMap
			// order, which is unspecified.
			if ( launch != null && director.equals(launch.getSourceLocator())) {
				return pdt;
			}
		}
		return null;
	}

	/**
	 * Locate the PDT debug target with the unique session ID.
	 *
	 * @param pdtId The debug target unique session ID
	 * @return the associated PDT debug target, or <code>null</code> if no
	 * debug targets match the session ID
	 */
	public static IPDTDebugTarget getDebugTarget(int pdtId) {

		IPDTDebugTarget[] pdts = PDTCorePlugin.getDebugTargets();
		IPDTDebugTarget pdt    = null;

		for (int l = 0; l < pdts.length; l++) {
			pdt = pdts[l];
			// Matches on getKey(), not on the getId() map key. With duplicates the unspecified map
			// order decides.
			if (pdt.getKey() == pdtId) {
				return pdt;
			}
		}
		return null;
	}

	public static boolean isRestartSupported() {
		if (!fRetrievedRestartSupported) {
			// The answer is fixed at the first call, and only whether any extension exists
			// matters, not what it contains.
			fRetrievedRestartSupported = true;
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint extPoint = registry.getExtensionPoint(RESTARTSUPPORTEXTENSIONPOINT);
			if (extPoint.getExtensions().length > 0) {
				fRestartSupported = true;
			}
			else {
				fRestartSupported = false;
			}
		}
		return fRestartSupported;
	}

	@SuppressWarnings("restriction")
	public static IConfigurationElement[] getSourceBreakpointAdapters() {
		if (!retrievedSourceBreakpointAdapters) {
			IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint(ISOURCEBREAKPOINTADAPTER);
			if (ep != null) {
				fSourceBreakpointAdapters = ep.getConfigurationElements();
			}
			// The flag is set even when the extension point is absent, so callers must cope with a
			// cached null array, not just an empty one.
			retrievedSourceBreakpointAdapters = true;
		}
		return fSourceBreakpointAdapters;
	}

	@SuppressWarnings("restriction")
	public static IConfigurationElement[] getDebuggableProjectPlugins() {
		if (!retrievedIDebuggableProject) {
			IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint(IDEBUGGABLEPROJECT);
			if (ep != null) {
				fDebuggableProjPlugins = ep.getConfigurationElements();
			}
			// Same rule: a missing extension point leaves a cached null array.
			retrievedIDebuggableProject = true;
		}
		return fDebuggableProjPlugins;
	}

	/**
	 * Return an array of IConfigurationElement's, one for each extension point implementing
	 * ISourceLineBreakpointInfoProvider.
	 * @return the array of configuration elements
	 */
	@SuppressWarnings("restriction")
	public static IConfigurationElement[] getSourceLineBreakpointInfoProviders() {
		if (!retrievedISourceLineBreakpointInfoProviders) {
			// The flag is set before the lookup, so if the lookup throws, later calls return the
			// cached null instead of retrying.
			retrievedISourceLineBreakpointInfoProviders = true;
			IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint(ISOURCELINEBREAKPOINTINFOPROVIDER);
			if (ep != null) {
				fSourceLineBreakpointInfoProviders = ep.getConfigurationElements();
			}
		}
		return fSourceLineBreakpointInfoProviders;
	}

	/**
	 * Return an array of IConfigurationElement's, one for each contributed
	 * linked resource mapper.
	 * @return the array of configuration elements
	 */
	@SuppressWarnings("restriction")
	public static IConfigurationElement[] getLinkedResourceMappers() {
		if (!retrievedLinkedResourceMappers) {
			// As above, the flag is set before the lookup, so a failed lookup is not retried.
			retrievedLinkedResourceMappers = true;
			IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint(LINKEDRESOURCEMAPPER);
			if (ep != null) {
				fLinkedResourceMappers = ep.getConfigurationElements();
			}
		}
		return fLinkedResourceMappers;
	}

	/*
	 * Return the Local PICL Debugger Engine.
	 */
	public static IPDTDebuggerEngine getLocalPICLEngine(){

		// Only a successfully created engine is cached. When nothing matches, null is returned and
		// the registry is scanned again on the next call.
		if (fPICLEngineLauncher != null) return fPICLEngineLauncher;

		IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = extRegistry.getExtensionPoint(PDTCorePlugin.IPDTDEBUGGERENGINE);
		if(extensionPoint == null) return null;

    	IConfigurationElement[] elements = extensionPoint.getConfigurationElements();
		for (int i = 0; i < elements.length; i++) {
			IConfigurationElement e = elements[i];
	    	// An element is used only when os, arch and type all equal the running platform's
	    	// values exactly. The first matching element whose class can be created and implements
	    	// the interface wins; creation failures are logged and the next element is tried.
	    	if ( !e.getAttribute(OS_ATTRIBUTE).equals(Platform.getOS()) ) continue;
	    	if ( !e.getAttribute(ARCH_ATTRIBUTE).equals(Platform.getOSArch()) ) continue;
	    	if ( !e.getAttribute(TYPE_ATTRIBUTE).equals(PICL_ATTRIBUTE_VALUE) ) continue;

			final Object o;
			try {
				o = e.createExecutableExtension(CLASS_ATTRIBUTE);
		    	if( o instanceof IPDTDebuggerEngine){
		    		fPICLEngineLauncher = (IPDTDebuggerEngine)o;
		    		break;
		    	}
			}
			catch (CoreException e1) {
				PDTCoreUtils.logError(e1);
			}

		}
		return fPICLEngineLauncher;

	}

	/*
	 * Return the Local zPICL Debugger Engine.
	 */
	public static IPDTzPICLDebuggerEngine getLocalZPICLEngine(){

		// Same rules as getLocalPICLEngine, but the type attribute must be zpicl.
		if (fZPICLEngineLauncher != null) return fZPICLEngineLauncher;

		IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = extRegistry.getExtensionPoint(PDTCorePlugin.IPDTDEBUGGERENGINE);
		if(extensionPoint == null) return null;

    	IConfigurationElement[] elements = extensionPoint.getConfigurationElements();
		for (int i = 0; i < elements.length; i++) {
			IConfigurationElement e = elements[i];
	    	if ( !e.getAttribute(OS_ATTRIBUTE).equals(Platform.getOS()) ) continue;
	    	if ( !e.getAttribute(ARCH_ATTRIBUTE).equals(Platform.getOSArch()) ) continue;
	    	if ( !e.getAttribute(TYPE_ATTRIBUTE).equals(ZPICL_ATTRIBUTE_VALUE) ) continue;

			final Object o;
			try {
				o = e.createExecutableExtension(CLASS_ATTRIBUTE);
		    	if( o instanceof IPDTzPICLDebuggerEngine){
		    		fZPICLEngineLauncher = (IPDTzPICLDebuggerEngine)o;
		    		break;
		    	}
			}
			catch (CoreException e1) {
				PDTCoreUtils.logError(e1);
			}

		}
		return fZPICLEngineLauncher;

	}

	/**
	 * Return an IBIDIEngine or a DefaultBIDIEngine if there is no BIDIEngine that can be loaded.
	 * @return an IBIDIEngine
	 */
	public static IBIDIEngine getBIDIEngine() {
		// The whole lookup runs under fBIDILock, so concurrent first calls create at most one
		// engine and all callers get the same instance.
		synchronized(fBIDILock) {
			// An IBIDIEngine may or may not be contributed through the extension point.
			if (!PDTCorePlugin.retrievedBIDIEngines)
			{
				// The extension point for getting the BIDI engine.  If one is provided
				// use this as our BIDI engine initially.
				IExtensionRegistry reg = Platform.getExtensionRegistry();
				IExtensionPoint ep = reg.getExtensionPoint(BIDIENGINE);
				if (ep != null)
				{
					PDTCorePlugin.fBIDIEngines = ep.getConfigurationElements();
				}

				PDTCorePlugin.retrievedBIDIEngines = true;

				if (null != fBIDIEngines)
				{
					// Use the first implementation class that can be created.
					for (int i=0; i<fBIDIEngines.length; i++)
					{
						try
						{
							// NoClassDefFoundError is an Error, not a CoreException, so it needs
							// its own catch. Without it, a contribution whose classes cannot load
							// would escape this method instead of falling through to the next
							// contribution or to the default engine.
							Object o = fBIDIEngines[i].createExecutableExtension("class");  //$NON-NLS-1$
							if (o instanceof IBIDIEngine)
							{
								PDTCorePlugin.fBIDIEngineImplementation = (IBIDIEngine) o;
								break;
							}
						}
						catch (CoreException ce)
						{
							// I can not create the class
							PDTCoreUtils.logError(ce);
						}
						catch (NoClassDefFoundError ncdfe)
						{
							// The engine's classes could not be loaded.
							PDTCoreUtils.logString(ncdfe, ": IBM JRE was not found.  Compiled Language Debugger BIDI string conversion has been disabled."); //$NON-NLS-1$
						}
					}
				}
			}
			// If we cannot find an implementation of the BIDIEngine init and use our own, default,
			// as is, implementation.
			if (null == PDTCorePlugin.fBIDIEngineImplementation)
				PDTCorePlugin.fBIDIEngineImplementation = new DefaultBIDIEngine();

			// Never null: if no contribution yields an IBIDIEngine, the default engine is
			// installed once and reused.
			return fBIDIEngineImplementation;
		}
	}

	/**
	 * Return a special variation of an {@linkplain IPDTDebugTarget}.
	 * 
	 * @param launch the launch object for this session
	 * @param startupInfo the startup info
	 * @param launchConfig the profile configuration
	 * @param uniqueId unique id for the debug session
	 * @return the {@linkplain IPDTDebugTarget} or null if none found
	 */
	public static IPDTDebugTarget getSpecializedDebugTarget(final ILaunch launch, final IDebugSessionStartupInfo startupInfo, final ILaunchConfiguration launchConfig, final int uniqueId) {
		// Providers are created once, under the lock, in contribution order. The list is never
		// changed afterwards, and every caller passes through this lock first, so iterating it
		// below without the lock cannot see a half-built list.
		synchronized (fgSpecializedTargetProviders) {
			if (!fgRetrievedSpecializedTargetProviders) {
				fgRetrievedSpecializedTargetProviders = true;
				final IExtensionPoint extPoint = Platform.getExtensionRegistry().getExtensionPoint(SPECIALIZEDTARGETPROVIDER);
				if (extPoint != null) {
					for (IConfigurationElement element : extPoint.getConfigurationElements()) {
						try {
							final Object o = element.createExecutableExtension(CLASS_ATTRIBUTE);
							if (o instanceof ISpecializedDebugTargetProvider) {
								fgSpecializedTargetProviders.add((ISpecializedDebugTargetProvider)o);
							}
						} catch (final CoreException e) {
							PDTCoreUtils.logError(e);
						}
					}
				}
			}
		}
		// Created the instances.   Now let's find one that cares.
		for (final ISpecializedDebugTargetProvider provider : fgSpecializedTargetProviders) {
			// The first provider that returns a non-null target wins. Later providers are not
			// asked.
			final IPDTDebugTarget debugTarget = provider.createDebugTarget(launch, startupInfo, launchConfig, uniqueId);
			if (debugTarget != null) {
				return debugTarget;
			}
		}
		
		return null;
	}

	/**
	 * Return the last object selected by the user
	 * @return the object selected
	 */
	public Object getCurrentSelection() {

		return fCurrentSelection;
	}

	/**
	 * Record the last object selected by the user
	 * @param obj the object selected
	 */
	public void setCurrentSelection(Object obj) {

		this.fCurrentSelection = obj;
	}
	
	public static IPersister getPersister() {
		
		if (fPersister != null) return fPersister;

		IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = extRegistry.getExtensionPoint(PDTCorePlugin.IPERSISTER);
		if(extensionPoint == null) return null;

    	IConfigurationElement[] elements = extensionPoint.getConfigurationElements();
    	// A persister is used only when exactly one is contributed. With zero or several
    	// contributions null is returned without logging anything. Because null is not cached, the
    	// registry is read again on every call.
    	if (elements.length == 1) {
    		IConfigurationElement e = elements[0];
			final Object o;
			try {
				o = e.createExecutableExtension(CLASS_ATTRIBUTE);
		    	if( o instanceof IPersister){
		    		fPersister = (IPersister)o;
		    		return fPersister;
		    	}
			}
			catch (CoreException e1) {
				PDTCoreUtils.logError(e1);
			}    		    		
    	}	
		return null;
	}
	
	private static boolean fSortLocals = false;
	
	public static boolean isSortLocals() {
		return fSortLocals;
	}

	public static void setSortLocals(boolean sort) {
		PDTCorePlugin.fSortLocals = sort;
	}

	/**
	 * Stores the remote engine's search path as the global engine path preference; null removes it.
	 */
	public static void setPrefGlobalEnginePath(String path) {
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(PLUGINID);
		if (path == null)
			prefs.remove("globalEnginePath"); //$NON-NLS-1$
		else
			prefs.put("globalEnginePath", path); //$NON-NLS-1$
	}
	
	/**
	 * Return a unique Id.
	 * @return unique Id
	 */
	public static int getUniqueId() {
		// lock on a fixed object; fUniqueId is replaced on every increment
		synchronized(PDTCorePlugin.class) {			
		    
		    // Pre-increment makes the first id 1. Ids do not repeat until the count passes
		    // Integer.MAX_VALUE, where it wraps to Integer.MIN_VALUE.
		    return ++fUniqueId;
		}
	}

	private boolean fRecordDebugActions = false;
	
	public void setRecordDebugActions(boolean record) {
		this.fRecordDebugActions = record;
	}

	public boolean isRecordDebugActions() {
		return fRecordDebugActions;
	}

	
}
