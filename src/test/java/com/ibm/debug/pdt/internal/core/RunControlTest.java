/*
 * Each test starts a session on a small program given as text, takes its suspended thread, and
 * drives it through the platform's thread and target calls. After each stop it checks the line
 * number and the frame count. Calls such as stepOver and resume are followed at once by assertions
 * on the new position, so the tests rely on those calls returning only after the program has
 * stopped again. Where a program must be running, longProgram supplies one that cannot finish in
 * time, and every test terminates its launch at the end.
 */
package com.ibm.debug.pdt.internal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.runtime.ICoreRunnable;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.Location;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

/**
 * Running and controlling the program, as the debug UI drives it: steps, resume and suspend, run
 * to and jump to a line, terminate, disconnect and restart, the thread and its freezing.
 */
@ExtendWith(InHost.class)
public class RunControlTest
{
	private static final String PROGRAM = "x = 1\ncall f\ncall f\nprint x\nfunc f\ny = x + 1\nprint y\nend\n";

	/** A program that runs for hours: each function calls the next one twice. */
	private static String longProgram()
	{
		// With 40 levels that each call the next level twice, f40 runs 2^40 times, about 1.1
		// trillion. The program is therefore still running whenever the test acts on it.
		StringBuilder text = new StringBuilder("call f0\nprint \"done\"\n");
		for (int i = 0; i < 40; i++)
			text.append("func f" + i + "\ncall f" + (i + 1) + "\ncall f" + (i + 1) + "\nend\n");
		return text.append("func f40\nx = 1\nend\n").toString();
	}

	/** Resumes the thread in a job, as the debug UI does, and waits until the engine runs the program. */
	private static void resumeInBackground(IThread thread, PDTDebugTarget target) throws Exception
	{
		// The resume runs in a job so that the test thread stays free to suspend or terminate the
		// program while it runs.
		Job.create("resume", (ICoreRunnable) monitor -> thread.resume()).schedule();
		// Both conditions must hold: the thread is no longer suspended, and the target no longer
		// accepts requests. The helper takes the pair to mean that the engine is running the
		// program.
		DebugSession.waitFor(() -> !thread.isSuspended() && !target.isAcceptingRequests(), "the program to run");
	}

	@Test
	void stepsStopAtTheLinesTheProgramReaches() throws Exception
	{
		DebugSession session = DebugSession.start("steps.prog", PROGRAM);
		IThread thread = session.suspendedThread();
		thread.stepOver();
		assertEquals(2, thread.getTopStackFrame().getLineNumber());
		thread.stepInto();
		IStackFrame[] frames = thread.getStackFrames();
		assertEquals(2, frames.length);
		assertEquals(6, frames[0].getLineNumber());
		assertTrue(frames[0].getName().startsWith("f "), frames[0].getName());
		thread.stepReturn();
		assertEquals(3, thread.getTopStackFrame().getLineNumber());
		assertEquals(1, thread.getStackFrames().length);

		session.target().setStepFiltersEnabled(true);
		thread.stepInto(); // a step-debug
		assertEquals(6, thread.getTopStackFrame().getLineNumber());
		assertEquals(2, thread.getStackFrames().length);
		session.fLaunch.terminate();
	}

	@Test
	void resumeRunsToABreakpointAndToTheEndAndSuspendHalts() throws Exception
	{
		DebugSession session = DebugSession.start("resume.prog", PROGRAM);
		DebuggeeThread thread = (DebuggeeThread) session.suspendedThread();
		PDTDebugTarget target = session.target();
		target.createLineBreakpoint(true, new Location(thread.getLocation().getViewFile(), 7), null, new OptionalBreakpointData(), null, null);
		thread.resume();
		assertEquals(7, thread.getTopStackFrame().getLineNumber());
		assertTrue(target.isStoppedByBreakpoint());
		thread.resume();
		thread.resume();
		DebugSession.waitFor(() -> session.fLaunch.isTerminated(), "the launch to end");
		assertTrue(target.isTerminated() && session.fLaunch.getProcesses()[0].isTerminated());

		DebugSession running = DebugSession.start("long.prog", longProgram());
		IThread longThread = running.suspendedThread();
		PDTDebugTarget longTarget = running.target();
		resumeInBackground(longThread, longTarget);
		assertTrue(longTarget.canSuspend());
		// a halt that reaches the engine before the run is sent again
		DebugSession.waitFor(() -> {
			try
			{
				// The suspend is sent only while the thread runs, so retries after the halt do not
				// send it again.
				if (!longThread.isSuspended())
					longTarget.suspend();
			}
			catch (DebugException e)
			{
				throw new AssertionError(e);
			}
			return longThread.isSuspended();
		}, "the halt");
		assertFalse(longTarget.isTerminated());
		running.fLaunch.terminate();
	}

	@Test
	void runToAndJumpToALine() throws Exception
	{
		DebugSession session = DebugSession.start("runto.prog", PROGRAM);
		DebuggeeThread thread = (DebuggeeThread) session.suspendedThread();
		PDTDebugTarget target = session.target();
		// The mode is entered before runToLocation, and the call reports true when the mode
		// starts.
		assertTrue(target.enterRunToLocationMode(true));
		thread.runToLocation(new Location(thread.getLocation().getViewFile(), 7));
		assertEquals(7, thread.getTopStackFrame().getLineNumber());
		assertEquals(2, thread.getStackFrames().length);
		assertFalse(target.endRunToLocationMode()); // the stop has ended the mode

		// The jump stays inside f, so the frame count stays at two while the line goes back from 7
		// to 6.
		thread.jumpToLocation(new Location(thread.getLocation().getViewFile(), 6));
		assertEquals(6, thread.getTopStackFrame().getLineNumber());
		assertEquals(2, thread.getStackFrames().length);
		session.fLaunch.terminate();
	}

	@Test
	void restartDisconnectAndTerminateARunningProgram() throws Exception
	{
		DebugSession session = DebugSession.start("restart.prog", PROGRAM);
		IThread thread = session.suspendedThread();
		PDTDebugTarget target = session.target();
		thread.stepOver();
		// the engine's part of supportsRestart(); the other part is a restartsupport contribution of the IDE
		assertTrue(target.getEngineSession().supportsRestart());
		target.restartProgram();
		IThread restarted = session.suspendedThread();
		assertEquals(1, restarted.getTopStackFrame().getLineNumber());
		assertEquals(1, session.fLaunch.getProcesses().length);
		assertFalse(session.fLaunch.getProcesses()[0].isTerminated());

		assertTrue(target.canDisconnect());
		target.disconnect();
		DebugSession.waitFor(() -> session.fLaunch.isTerminated(), "the launch to end");
		assertTrue(target.isDisconnected());

		DebugSession running = DebugSession.start("long.prog", longProgram());
		PDTDebugTarget longTarget = running.target();
		resumeInBackground(running.suspendedThread(), longTarget);
		running.fLaunch.terminate();
		DebugSession.waitFor(() -> running.fLaunch.isTerminated(), "the launch to end");
		assertFalse(Arrays.asList(PDTCorePlugin.getDebugTargets()).contains(longTarget));
		// the engine has ended the program too: the next launch loads another one
		Files.writeString(new File(running.fDir, "next.prog").toPath(), PROGRAM);
		// The new launch replaces fLaunch, so the terminate below ends this session and not the
		// finished one.
		running.fLaunch = running.config("next.prog").launch(ILaunchManager.DEBUG_MODE, null);
		assertEquals(1, running.suspendedThread().getTopStackFrame().getLineNumber());
		assertFalse(running.target().isReconnect());
		running.fLaunch.terminate();
	}

	@Test
	void threadShowsItsStateAndFreezes() throws Exception
	{
		DebugSession session = DebugSession.start("thread.prog", PROGRAM);
		DebuggeeThread thread = (DebuggeeThread) session.suspendedThread();
		assertEquals("main", thread.getName());
		// The label shows the thread state: stopped here, frozen after freeze, and stopped again
		// after thaw.
		assertEquals("Thread main (stopped)", thread.getLabel());
		assertTrue(thread.canEnableDisableThread());
		thread.freeze();
		assertTrue(thread.isDisabled());
		assertFalse(thread.canResume() || thread.canStepOver());
		assertEquals("Thread main (frozen)", thread.getLabel());
		assertThrows(DebugException.class, () -> session.target().resume()); // the engine runs no frozen thread
		thread.thaw();
		assertEquals("Thread main (stopped)", thread.getLabel());
		thread.stepOver();
		assertEquals(2, thread.getTopStackFrame().getLineNumber());
		session.fLaunch.terminate();
	}
}
