/*
 * Checks the core preference defaults that the runtime's initializer sets, and the move of
 * exception defaults from the old UI node into the core qualifier. The old key is written and
 * flushed first, since the initializer runs when the core defaults are first read. The check then
 * finds the key under the core node and the old node empty.
 */
package com.ibm.debug.pdt.internal.core.preferences;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.test.InHost;

/** Runs first, before any other test reads the core preferences. */
@Order(1)
@ExtendWith(InHost.class)
public class PDTCorePreferenceInitializerTest
{
	@Test
	void runtimeInitializesTraceDefaultsAndMovesOldExceptionDefaults() throws Exception
	{
		IEclipsePreferences old = ConfigurationScope.INSTANCE.getNode("com.ibm.debug.pdt.ui/exceptionsDefault");
		// A key placed here must come out under the core node with its value unchanged.
		old.put("DivideByZero", "true");
		old.flush();
		// The runtime runs the initializer when the core default node is first read, below.

		IPreferencesService service = Platform.getPreferencesService();
		String q = PreferenceCoreConstants.PREF_CORE_QUALIFIER;
		assertEquals("epdcdump", service.getString(q, PreferenceCoreConstants.PREF_TRACEFILENAME, null, null));
		// The default trace folder is the path of the workspace's instance location.
		assertEquals(Platform.getInstanceLocation().getURL().getPath(), service.getString(q, PreferenceCoreConstants.PREF_TRACEFILEDIR, null, null));
		// The true passed here is only the fallback, so reading false shows the initializer's
		// default is in place.
		assertFalse(service.getBoolean(q, PreferenceCoreConstants.PREF_TRACEEPDC, true, null));

		IEclipsePreferences moved = ConfigurationScope.INSTANCE.getNode(q + "/exceptionsDefault");
		assertEquals("true", moved.get("DivideByZero", null));
		assertArrayEquals(new String[0], old.keys());
	}
}
