/*
 * Each test starts a session, ends it, and then launches a second configuration that becomes a
 * different kind of session. Losing the socket leaves the engine holding the program, so
 * relaunching the same configuration reconnects at the old stop. Removing the program name gives a
 * connect-only session with no program. Setting a process ID attaches to a process taken from the
 * engine's process list.
 */
package com.ibm.debug.pdt.internal.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IThread;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.launch.PDTLaunchDelegate;
import com.ibm.debug.pdt.internal.core.model.SystemProcess;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

/**
 * The kinds of session the launch type starts besides a load: reconnect, connect only, attach.
 */
@ExtendWith(InHost.class)
public class SessionsTest
{
	private static final String PROGRAM = "x = 1\ncall f\nprint x\nfunc f\ny = 2\nend\n";

	@Test
	void reconnectAfterALostConnectionAndConnectOnly() throws Exception
	{
		DebugSession session = DebugSession.start("kept.prog", PROGRAM);
		IThread thread = session.suspendedThread();
		thread.stepOver();
		thread.stepInto();
		PDTDebugTarget lost = session.target();
		lost.getSocket().close(); // the connection is lost; the engine keeps the program
		DebugSession.waitFor(() -> session.fLaunch.isTerminated(), "the lost session to end");

		// Collects every status logged while the session reconnects, so the check below can
		// require that none were logged.
		List<IStatus> errors = new CopyOnWriteArrayList<IStatus>();
		ILogListener listener = (status, plugin) -> errors.add(status);
		Platform.addLogListener(listener);
		try
		{
			// Relaunching the same configuration finds the engine still holding the program, so
			// the new session is a reconnect stopped where the lost one was.
			session.fLaunch = session.config("kept.prog").launch(ILaunchManager.DEBUG_MODE, null);
			IThread reconnected = session.suspendedThread();
			assertTrue(session.target().isReconnect());
			assertEquals(5, reconnected.getTopStackFrame().getLineNumber());
			assertEquals(2, reconnected.getStackFrames().length);
			assertEquals(1, session.fLaunch.getProcesses().length);
			assertEquals(List.of(), errors);
		}
		finally
		{
			// Removing the listener in finally stops it from collecting statuses after this block,
			// even when an assertion above fails.
			Platform.removeLogListener(listener);
		}
		session.fLaunch.terminate();

		DebugSession connect = DebugSession.engine("kept.prog", PROGRAM);
		ILaunchConfigurationWorkingCopy config = connect.config("kept.prog");
		// Without a program name the launch only connects: the target stays live, with no threads
		// and no processes, until it is terminated.
		config.removeAttribute(PDTLaunchDelegate.PROGRAM_NAME);
		connect.fLaunch = config.launch(ILaunchManager.DEBUG_MODE, null);
		assertFalse(connect.target().isTerminated());
		assertEquals(0, connect.target().getThreads().length);
		assertEquals(0, connect.fLaunch.getProcesses().length);
		connect.fLaunch.terminate();
		assertTrue(connect.target().isTerminated());
	}

	@Test
	void processListAndAttachByProcessId() throws Exception
	{
		DebugSession session = DebugSession.start("a.prog", PROGRAM);
		// A second program in the session directory makes the engine list two processes, the
		// second with ID 2 and the name b.prog.
		Files.writeString(new File(session.fDir, "b.prog").toPath(), "print \"b\"\nx = 1\n");
		PDTDebugTarget target = session.target();
		SystemProcess[] processes = target.getDebugEngine().getSystemProcessList();
		assertEquals(2, processes.length);
		assertArrayEquals(new String[] { "2", "b.prog" }, processes[1].getProcessDetails());
		assertEquals(2, target.getDebugEngine().getProcessListColumnDetails().length);
		assertEquals("Program", target.getDebugEngine().getProcessListColumnDetails()[1].getColumnName());
		session.fLaunch.terminate();

		ILaunchConfigurationWorkingCopy config = session.config("b.prog");
		// The ID taken from the list above makes this launch attach to b.prog, which then stops on
		// its first line.
		config.setAttribute(PDTLaunchDelegate.PROCESS_ID, "2");
		session.fLaunch = config.launch(ILaunchManager.DEBUG_MODE, null);
		IThread thread = session.suspendedThread();
		assertEquals(1, thread.getTopStackFrame().getLineNumber());
		assertTrue(session.fLaunch.getProcesses()[0].getLabel().endsWith("b.prog"));
		session.fLaunch.terminate();
	}
}
