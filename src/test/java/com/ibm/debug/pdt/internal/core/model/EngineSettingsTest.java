/*
 * Launches with a search path given as startup event attributes. It then checks that the engine's
 * preference-page event holds that path, both as stored in the launch configuration and as
 * returned by the target. It also checks that the engine settings document can be read, changed,
 * written back and read again. The last step loads a program that only the changed path can reach.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class EngineSettingsTest
{
	/**
	 * The search path is taken to be the first setting element of the document.
	 */
	private static Element searchPath(Document settings)
	{
		return (Element) settings.getElementsByTagName("setting").item(0);
	}

	@Test
	void startupEventContentAndEngineSettingsReachTheEngine() throws Exception
	{
		DebugSession session = DebugSession.engine("set.prog", "x = 1\n");
		File libs = Files.createTempDirectory("libs").toFile(), more = Files.createTempDirectory("more").toFile();
		Files.writeString(new File(more, "more.prog").toPath(), "z = 1\n");
		ILaunchConfigurationWorkingCopy config = session.config("set.prog");
		config.setAttribute("com.ibm.debug.pdt.event_attributes", Map.of("searchPath", libs.getPath()));
		session.fLaunch = config.launch(ILaunchManager.DEBUG_MODE, null);
		session.suspendedThread();
		PDTDebugTarget target = session.target();

		// the engine offers a preference page, which the launch configuration keeps
		assertTrue(target.isEnginePreferencePageSupported());
		// The stored XML is the event of type 301 with the one field the launch set.
		String page = "<event type=\"301\"><field name=\"searchPath\" value=\"" + libs.getPath() + "\"/></event>";
		assertEquals(page, session.fLaunch.getLaunchConfiguration().getAttribute("com.ibm.debug.pdt.event_prefPage_XML", ""));
		assertEquals(page, target.getEventXML((short) 301, 0));

		DebugEngine engine = target.getDebugEngine();
		Document settings = engine.getEngineSettings();
		assertEquals(libs.getPath(), searchPath(settings).getAttribute("value"));
		searchPath(settings).setAttribute("value", more.getPath());
		// putEngineSettings returns the settings as they now stand, and a fresh read agrees, so
		// the change was kept.
		assertEquals(more.getPath(), searchPath(engine.putEngineSettings(settings)).getAttribute("value"));
		assertEquals(more.getPath(), searchPath(engine.getEngineSettings()).getAttribute("value"));
		// more.prog exists only in the second temporary directory.
		engine.addProgram("more.prog", 0); // found on the path set
		session.fLaunch.terminate();
	}
}
