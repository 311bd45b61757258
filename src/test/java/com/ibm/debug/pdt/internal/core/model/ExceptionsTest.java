/*
 * Changes which exceptions stop the program and commits them as the debugger's defaults. It then
 * checks that a new session with no saved profiles starts from those defaults and stops only on
 * the enabled exception. The thread's exception actions then examine, step past and run past those
 * stops. The finally block clears the saved defaults and profiles so that later sessions start as
 * before.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class ExceptionsTest
{
	private static int stopLine(DebugSession session) throws Exception
	{
		DebugSession.waitFor(() -> session.target().isSuspended(), "a stop");
		return session.suspendedThread().getTopStackFrame().getLineNumber();
	}

	@Test
	void chosenDefaultExceptionsStopTheProgramWhichStepsExaminesAndRunsPastThem() throws Exception
	{
		String program = "x = 1\nraise Warning\nraise Error\nraise Warning\nprint x\n";
		DebugSession first = DebugSession.start("exc.prog", program);
		DebuggeeException[] exceptions = first.target().getSupportedExceptions();
		// Index 0 is Error and index 1 is Warning. At first Error stops the program and Warning
		// does not.
		assertEquals("[Error, Warning, Other]", Arrays.toString(Arrays.stream(exceptions).map(DebuggeeException::getName).toArray()));
		assertTrue(exceptions[0].isEnabled() && !exceptions[1].isEnabled());
		exceptions[0].setEnable(false);
		exceptions[1].setEnable(true);
		IEclipsePreferences defaults = ConfigurationScope.INSTANCE.getNode("com.ibm.debug.pdt.core/exceptionsDefault");
		try
		{
			// Committing with true also makes the new states the defaults, which getDefaultEnabled
			// then reports.
			first.target().commitExceptionChanges(true);
			assertTrue(!exceptions[0].isEnabled() && exceptions[1].isEnabled() && exceptions[1].getDefaultEnabled());
			first.fLaunch.terminate();
			PDTCoreUtils.deleteDebuggerPersistentProfiles(); // the next session's states come from the defaults alone

			// the next session starts with the debugger's defaults
			DebugSession session = DebugSession.start("exc.prog", program);
			PDTDebugTarget target = session.target();
			assertTrue(!target.getSupportedExceptions()[0].isEnabled() && target.getSupportedExceptions()[1].isEnabled());
			DebuggeeThread thread = (DebuggeeThread) session.suspendedThread();
			thread.resume();
			assertEquals(2, stopLine(session));
			thread.ignoreException(); // examine: the thread stays at the raise
			assertEquals(2, stopLine(session));
			thread.stepException();
			DebugSession.waitFor(() -> thread.isSuspended(), "the step");
			assertEquals(3, stopLine(session));
			thread.resume(); // Error no longer stops
			assertEquals(4, stopLine(session));
			thread.runException();
			DebugSession.waitFor(() -> target.isTerminated(), "the program to run to its end");
		}
		finally
		{
			defaults.clear();
			defaults.flush();
			PDTCoreUtils.deleteDebuggerPersistentProfiles();
		}
	}
}
