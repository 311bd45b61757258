/*
 * Supplies default preference values for EPDC command/reply tracing and migrates stored exception
 * defaults from the pdt.ui configuration node to the pdt.core one. The trace defaults go to the
 * default scope: the workspace location path as the directory, a fixed file name, and tracing
 * turned off. The migration copies each key of the old configuration-scope node into the new node,
 * deletes it from the old one, then flushes both.
 */
package com.ibm.debug.pdt.internal.core.preferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Class used to initialize default preference values.
 */
public class PDTCorePreferenceInitializer extends AbstractPreferenceInitializer 
{
	private static final String FILENAME = "epdcdump"; //$NON-NLS-1$

	public PDTCorePreferenceInitializer()
	{
	}

	/*
	 * @see AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() 
	{
		// Get the current location of the workspace
		String defaultFilePath = Platform.getInstanceLocation().getURL().getPath();
		
		IEclipsePreferences node = DefaultScope.INSTANCE.getNode(PreferenceCoreConstants.PREF_CORE_QUALIFIER);

		node.put(PreferenceCoreConstants.PREF_TRACEFILEDIR, defaultFilePath);
		node.put(PreferenceCoreConstants.PREF_TRACEFILENAME, FILENAME);
		node.putBoolean(PreferenceCoreConstants.PREF_TRACEEPDC, false);
		
		// Migrate exception default preferences from pdt.ui to pdt.core
		IEclipsePreferences oldNode = ConfigurationScope.INSTANCE.getNode("com.ibm.debug.pdt.ui" + '/' + PreferenceCoreConstants.PREF_EXCEPTIONS_DEFAULT); //$NON-NLS-1$
		
		if (oldNode != null)
		{
			try
			{
				IEclipsePreferences newNode = ConfigurationScope.INSTANCE.getNode(PreferenceCoreConstants.PREF_CORE_QUALIFIER + '/' + PreferenceCoreConstants.PREF_EXCEPTIONS_DEFAULT);
				String[] keys = oldNode.keys();
				for (String key : keys)
				{
					newNode.put(key, oldNode.get(key, "")); //$NON-NLS-1$
					// Removing each copied key empties the old node, so later runs find no keys
					// and copy nothing.
					oldNode.remove(key);
				}
				// The new node is flushed first; if that flush throws, the removals from the old
				// node are not flushed.
				newNode.flush();
				oldNode.flush();
			}
			catch (BackingStoreException e)
			{
				// Ignore and continue
			}
		}
	}
}
