/*
 * Checks, inside the running host platform, that the core plugin's bundle is active under its
 * plugin id and has a state-location directory. It also checks that every extension point the
 * plugin reads is declared in the registry. The restart query at the end reads one of those
 * points, so it runs only after the loop has shown that the point exists.
 */
package com.ibm.debug.pdt.internal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class PDTCorePluginTest
{
	@Test
	void activatorRunsAndTheExtensionPointsItReadsArePresent()
	{
		Bundle bundle = FrameworkUtil.getBundle(PDTCorePlugin.class);
		assertEquals(PDTCorePlugin.PLUGINID, bundle.getSymbolicName());
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertTrue(PDTCorePlugin.getInstance().getStateLocation().toFile().isDirectory());

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// Each short id is joined to the plugin id with a dot. The short id is also the assertion
		// message, so a failure names the missing point.
		for (String id : new String[] { "restartsupport", "debuggerengines", "enginesupport", "debugactionrecorder",
				"epdctraceformatter2", "messageformatter", "ambiguousmonitorhandler", "debuggerprofilemigrator",
				"profilepersister", "isourcebreakpointadapter", "idebuggableproject",
				"isourcelinebreakpointinfoprovider", "linkedresourcesmapper", "bidiengine", "specializedtargetprovider" })
			assertNotNull(registry.getExtensionPoint(PDTCorePlugin.PLUGINID + "." + id), id);
		// reads the restartsupport point without a null check
		assertFalse(PDTCorePlugin.isRestartSupported());
	}
}
