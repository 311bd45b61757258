/*
 * Discovers profile migrators from the debuggerprofilemigrator extension point on first use and
 * caches them in a static array. Each entry pairs a model class, the old profile version it reads
 * and a handler built from the extension. restoreUsingOldProfile gives an object to the first
 * entry whose version and class match it. deleteAllOldSavedDebuggerProfiles asks every cached
 * handler to delete its saved profiles.
 */
package com.ibm.debug.pdt.internal.core.util;

import com.ibm.debug.pdt.internal.core.IDebuggerProfileMigrator;
import com.ibm.debug.pdt.internal.core.model.DebugModelObject;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class DebuggerProfileMigrator {

	private Class<?> fDebugModelObject;
	private IDebuggerProfileMigrator fDebuggerProfileMigrator;
	private int fOldVersion;

	/*
	 * Initialize all the migrators from the debuggerprofilemigrator extension points.
	 */
	private static boolean fRetrievedMigrators;
	
	/**
	 * Stays an empty array when the extension point is absent, so callers can loop over the result
	 * without a null check.
	 */
	private static DebuggerProfileMigrator[] fMigrators = new DebuggerProfileMigrator[0];
	private static DebuggerProfileMigrator[] getDebuggerProfileMigrators()
	{
		if (!fRetrievedMigrators)
		{
			// The flag is set before the registry is read, so the lookup runs only once even when
			// it finds nothing.
			fRetrievedMigrators = true;
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint ep = registry.getExtensionPoint("com.ibm.debug.pdt.core.debuggerprofilemigrator");
			if (ep != null)
			{	
				IConfigurationElement[] elements = ep.getConfigurationElements();
				ArrayList<DebuggerProfileMigrator> migrations = new ArrayList<DebuggerProfileMigrator>();
				for (IConfigurationElement element : elements)
				{
					// An element whose class cannot be loaded or whose handler cannot be created
					// is left out of the cache, and loading goes on with the next element.
					try
					{
						DebuggerProfileMigrator migrator = new DebuggerProfileMigrator();
						
						String type = element.getAttribute("debugModelObject");
						migrator.fDebugModelObject = Class.forName(type);
						migrator.fDebuggerProfileMigrator = (IDebuggerProfileMigrator) 
							element.createExecutableExtension("debuggerProfileMigrator");
						String version = element.getAttribute("version");
						migrator.fOldVersion = Integer.parseInt(version);
						
						migrations.add(migrator);
					}
					catch (ClassNotFoundException e1)
					{
					}
					catch (CoreException e2)
					{				
					}
				}
				fMigrators = migrations.toArray(new DebuggerProfileMigrator[migrations.size()]);
			}
		}
		return fMigrators;
	}

	/*
	 * If a migrator can handle this profile version and object, restores the object from the old
	 * profile and returns that migrator's result; otherwise returns false without changing the object.
	 */
	public static boolean restoreUsingOldProfile(DebugModelObject profiled, int profileVersion, String profileName, int restoreFlags)
	{
		DebuggerProfileMigrator[] migrators = getDebuggerProfileMigrators();
		for (DebuggerProfileMigrator migrator : migrators)
		{
			// The first matching migrator's result is returned; if its handler throws, the
			// exception is dropped and the search moves on to the next matching migrator.
			if (migrator.canMigrate(profileVersion, profiled))
			{
				try
				{
					return migrator.getDebuggerProfileMigrator().restoreFromOldProfile(profiled, profileName, restoreFlags);
				}
				catch (Exception e)
				{
				}
			}
		}
		return false;
	}

	public static void deleteAllOldSavedDebuggerProfiles()
	{
		DebuggerProfileMigrator[] migrators = getDebuggerProfileMigrators();
		for (DebuggerProfileMigrator migrator : migrators)
		{
			migrator.getDebuggerProfileMigrator().deleteAllSavedDebuggerProfiles();
		}
	}
	
	
	public final Class<?> getDebugModelObject()
	{
		return fDebugModelObject;
	}
	
	public final IDebuggerProfileMigrator getDebuggerProfileMigrator()
	{
		return fDebuggerProfileMigrator;
	}
	
	public final int getOldVersion()
	{
		return fOldVersion;
	}
	
	public final boolean canMigrate(int version, DebugModelObject restoreTo)
	{
		boolean canMigrate = false;
		// A match needs the exact version number and an object that is an instance of the class or
		// of a subclass. For example, an entry for version 3 does not match a profile of version
		// 4.
		if (fOldVersion == version && fDebugModelObject.isInstance(restoreTo))
		{
			canMigrate = true;
		}
		return canMigrate;
	}

}
