/*
 * Saves breakpoints and engine settings into profile files in one session and reads them back in a
 * second: a line breakpoint, the third exception's disabled state and the default memory
 * representation. ProgramProfile2 holds the process's breakpoints and GlobalProfile2 the engine's
 * settings, and each is written to the profile save path. The engine also saves its own profile
 * when the session ends, and the next start picks it up without being asked. The last part checks
 * that a reconnect keeps what the engine holds, and that deleting the persistent profiles leaves
 * nothing to restore.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.debug.core.ILaunchManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class ProfilesTest
{
	private static final String PROGRAM = "x = 1\ny = 2\nz = 3\nprint z\n";

	@Test
	void breakpointsAndSettingsRoundTripThroughProfileFiles() throws Exception
	{
		DebugSession first = DebugSession.start("prof.prog", PROGRAM);
		PDTDebugTarget target = first.target();
		DebugEngine engine = target.getDebugEngine();
		StackFrame frame = (StackFrame) first.suspendedThread().getTopStackFrame();
		target.createLineBreakpoint(true, new Location(frame.getViewFile(), 3), null, new OptionalBreakpointData(),
				new EPDC_Request.EProperty(3, null), null);
		DebugSession.waitFor(() -> engine.getProcess().fBreakpoints.size() == 1, "the breakpoint");
		DebuggeeException other = engine.getExceptions()[2];
		assertEquals("Other", other.getName());
		assertTrue(other.isEnabled()); // the engine's own state
		other.setEnable(false);
		// The exception change only reaches the engine once committed, and the second session's
		// disabled state relies on it.
		target.commitExceptionChanges(false);
		engine.setDefaultMemoryRep(2);

		File profiles = PDTCoreUtils.getProfileSaveRestorePath().toFile();
		ProgramProfile2 program = new ProgramProfile2(engine.getProcess());
		File programFile = new File(profiles, program.getFileName());
		program.write(programFile.getPath());
		GlobalProfile2 global = new GlobalProfile2(engine);
		File globalFile = new File(profiles, global.getFileName());
		global.write(globalFile.getPath());
		// Taken before terminate, because the engine writes this file only as the session ends,
		// which the wait below polls for.
		File engineFile = new File(engine.getDbgProfileName(true));
		first.fLaunch.terminate();
		DebugSession.waitFor(engineFile::isFile, "the engine's profile, saved at the session's end");

		// the next session of the engine starts with the saved states
		DebugSession second = DebugSession.start("prof.prog", PROGRAM);
		DebugEngine restored = second.target().getDebugEngine();
		assertFalse(restored.getExceptions()[2].isEnabled());
		assertEquals(2, restored.getDefaultMemoryRep());
		// Cleared so that the 2 seen after the next restore comes from the global profile file,
		// not from the engine's own saved profile.
		restored.setDefaultMemoryRep(-1);
		GlobalProfile2 savedGlobal = new GlobalProfile2();
		savedGlobal.read(globalFile.getPath());
		assertTrue(savedGlobal.restore(restored, SaveRestoreFlags.SPECIAL_OPTIONS));
		assertEquals(2, restored.getDefaultMemoryRep());
		ProgramProfile2 savedProgram = new ProgramProfile2();
		savedProgram.read(programFile.getPath());
		assertTrue(savedProgram.restore(restored.getProcess(), SaveRestoreFlags.BREAKPOINTS));
		second.suspendedThread().resume();
		DebugSession.waitFor(() -> second.target().isSuspended(), "the breakpoint's stop");
		assertEquals(3, second.suspendedThread().getTopStackFrame().getLineNumber());

		// a reconnect, whose startup asks for no restore, keeps the engine's own states
		restored.getExceptions()[2].setEnable(true);
		second.target().commitExceptionChanges(false);
		// Closing the socket ends the launch as a lost connection would, and the relaunch of the
		// same configuration is then a reconnect.
		second.target().getSocket().close();
		DebugSession.waitFor(second.fLaunch::isTerminated, "the lost session to end");
		second.fLaunch = second.config("prof.prog").launch(ILaunchManager.DEBUG_MODE, null);
		second.suspendedThread();
		DebugEngine reconnected = second.target().getDebugEngine();
		assertTrue(second.target().isReconnect() && reconnected.getExceptions()[2].isEnabled());

		assertTrue(programFile.isFile() && globalFile.isFile());
		PDTCoreUtils.deleteDebuggerPersistentProfiles();
		assertEquals(0, profiles.list().length);
		// With the persistent profiles deleted, restoring exception filters from the engine's
		// profile path returns false.
		assertFalse(reconnected.restoreDebugObjects(engineFile.getPath(), SaveRestoreFlags.EXCEPTION_FILTERS));
		second.fLaunch.terminate();
	}
}
