/*
 * Exercises breakpoints end to end against a running engine under the InHost extension. It covers
 * workspace line and entry breakpoints, address, watch and load breakpoints, installation at each
 * launch, enabling, disabling and deleting from both sides, conditions and counts, restoring from
 * a saved profile, and ambiguous locations. Each test writes a small program, starts a
 * DebugSession and creates breakpoints. It then calls resume to run to the next suspend and checks
 * the stop line and target.getStoppingBreakpoints. Breakpoint changes reach the engine and the
 * breakpoint manager asynchronously, so every check waits through DebugSession.waitFor. Each test
 * ends with end, so no breakpoint leaks into the next test.
 */
package com.ibm.debug.pdt.core.breakpoints;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IThread;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.launch.PDTLaunchDelegate;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.Function;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class BreakpointsTest
{
	/** The program file as a workspace file, as the user opens it in an editor. */
	private static IFile file(String name, String text) throws Exception
	{
		// All program files share one workspace project; it is created on first use and opened
		// every time, because create leaves a new project closed.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("programs");
		if (!project.exists())
			project.create(null);
		project.open(null);
		IFile file = project.getFile(name);
		// create fails when the file already exists, so each test must use its own file name
		// within a run.
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		// The breakpoint manager takes in marker changes at the end of a build; in a build that also
		// opens the new project it looks no further than the project, so one goes before any marker.
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		return file;
	}

	/**
	 * A loopback relay between the client and the engine that can hold back the engine's replies:
	 * while it holds, the program runs as far as the client can tell.
	 */
	private static final class Relay
	{
		/**
		 * Bound to a free loopback port with a backlog of one; a test points the launch's engine
		 * port here instead of at the engine.
		 */
		final ServerSocket fServer;
		/**
		 * Read and written only under the relay's monitor; only the engine-to-client copy waits on
		 * it.
		 */
		private boolean fHold;

		Relay(int enginePort) throws Exception
		{
			fServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			// Serves exactly one client: it opens one engine connection, copies client-to-engine
			// on a daemon thread and engine-to-client on this thread until either side closes.
			Thread thread = new Thread(() -> {
				try (Socket client = fServer.accept(); Socket engine = new Socket(InetAddress.getLoopbackAddress(), enginePort))
				{
					Thread up = new Thread(() -> copy(client, engine, false));
					up.setDaemon(true);
					up.start();
					// Only the engine's replies are holdable, so the client's requests still reach
					// the engine while the relay holds.
					copy(engine, client, true);
				}
				catch (Exception e)
				{
					// the session ended
				}
			});
			// A daemon thread, so a relay blocked in accept or read never keeps the VM from
			// exiting.
			thread.setDaemon(true);
			thread.start();
		}

		private void copy(Socket from, Socket to, boolean holdable)
		{
			byte[] buffer = new byte[8192];
			try
			{
				// read returns -1 at the end of the stream, which ends the loop and with it this
				// direction of the relay.
				for (int n; (n = from.getInputStream().read(buffer)) > 0;)
				{
					// A chunk already read waits here while held and is written whole after
					// hold(false); the while loop rechecks fHold after every wakeup.
					synchronized (this)
					{
						while (holdable && fHold)
							wait();
					}
					// The write happens outside the monitor, so hold is never blocked behind a
					// slow socket.
					to.getOutputStream().write(buffer, 0, n);
				}
			}
			catch (Exception e)
			{
				// the session ended
			}
		}

		synchronized void hold(boolean hold)
		{
			fHold = hold;
			// Wakes a copy waiting in copy so that releasing the hold takes effect at once.
			notifyAll();
		}
	}

	/** Resumes and waits for the next stop (a thread's suspend event after the resume event). */
	private static IThread resume(DebugSession session) throws Exception
	{
		// A Vector because the listener adds from the debug event thread while this thread polls.
		List<DebugEvent> suspends = new Vector<DebugEvent>();
		// A one-element array so the lambda can set it. Suspends that arrive before the resume
		// event are ignored, so a stop reported earlier cannot end the wait.
		boolean[] resumed = new boolean[1];
		IDebugEventSetListener listener = events -> {
			for (DebugEvent e : events)
				if (e.getKind() == DebugEvent.RESUME)
					resumed[0] = true;
				else if (resumed[0] && e.getKind() == DebugEvent.SUSPEND && e.getSource() instanceof IThread)
					suspends.add(e);
		};
		// Registered before resume so that neither the resume event nor a quick stop is missed.
		DebugPlugin.getDefault().addDebugEventListener(listener);
		try
		{
			session.target().resume();
			DebugSession.waitFor(() -> !suspends.isEmpty(), "the next stop");
		}
		finally
		{
			DebugPlugin.getDefault().removeDebugEventListener(listener);
		}
		// The thread of the first suspend after the resume is the one that stopped.
		return (IThread) suspends.get(0).getSource();
	}

	/** Ends the session and removes the breakpoints the test left. */
	private static void end(DebugSession session) throws Exception
	{
		session.fLaunch.terminate();
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		// Removes every breakpoint in the manager, not only this test's, and deletes their
		// markers.
		manager.removeBreakpoints(manager.getBreakpoints(), true);
	}

	@Test
	void lineBreakpointOnAWorkspaceFileIsInstalledAndStops() throws Exception
	{
		String text = "x = 1\nx = 2\nx = 3\nprint x\n";
		IFile file = file("line.prog", text);
		DebugSession session = DebugSession.start("line.prog", text);
		PDTDebugTarget target = session.target();
		PICLSourceLineBreakpoint bp = new PICLSourceLineBreakpoint(file, "line.prog", null, null, 3, -1, -1);
		try
		{
			DebugSession.waitFor(() -> target.getBreakpoint(bp.getMarker()) != null, "the breakpoint in the engine");
			IThread thread = resume(session);
			assertEquals(3, thread.getTopStackFrame().getLineNumber());
			assertArrayEquals(new IBreakpoint[] { bp }, target.getStoppingBreakpoints());
		}
		finally
		{
			end(session);
		}
	}

	@Test
	void workspaceBreakpointsMadeBeforeTheLaunchAreSetOnceAtEachLaunch() throws Exception
	{
		String text = "func f\n  y = 1\nend\nx = 1\nx = 2\nx = 3\ncall f\nprint x\n";
		IFile file = file("ws.prog", text);
		PICLSourceLineBreakpoint line = new PICLSourceLineBreakpoint(file, "ws.prog", null, null, 5, -1, -1);
		PICLSourceLineBreakpoint disabled = new PICLSourceLineBreakpoint(file, "ws.prog", null, null, 6, -1, -1);
		disabled.setEnabled(false);
		PICLSourceEntryBreakpoint entry = new PICLSourceEntryBreakpoint();
		entry.setMarker(file.createMarker("com.ibm.debug.pdt.core.PICLSourceEntryBreakpoint",
				Map.of(IBreakpoint.ID, "com.ibm.debug.pdt.common", IBreakpoint.ENABLED, true, "functionName", "f")));
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(entry);
		// on another program's file: deferred, it does not stop this program at line 6
		new PICLSourceLineBreakpoint(file("other.prog", text), "other.prog", null, null, 6, -1, -1);
		DebugSession session = DebugSession.engine("ws.prog", text);
		try
		{
			// Two launches against the same engine check that the workspace breakpoints are
			// installed afresh at each launch, and only once.
			for (int launch = 1; launch <= 2; launch++)
			{
				session.fLaunch = session.config("ws.prog").launch(ILaunchManager.DEBUG_MODE, null);
				session.suspendedThread();
				PDTDebugTarget target = session.target();
				DebugSession.waitFor(() -> Stream.of(line, disabled, entry).allMatch(bp -> target.getBreakpoint(bp.getMarker()) != null),
						"the workspace's breakpoints in the engine");
				assertEquals(5, resume(session).getTopStackFrame().getLineNumber());
				assertArrayEquals(new IBreakpoint[] { line }, target.getStoppingBreakpoints());
				assertEquals(2, resume(session).getTopStackFrame().getLineNumber());
				assertArrayEquals(new IBreakpoint[] { entry }, target.getStoppingBreakpoints());
				// No breakpoint 5 may exist in the process; a duplicate installation of a
				// workspace breakpoint would create one.
				assertNull(((DebuggeeProcess) target.getProcess()).getBreakpoint(5), "a breakpoint set twice");
				target.resume();
				// Each launch must end before the next one starts on the same engine.
				DebugSession.waitFor(target::isTerminated, "the end of launch " + launch);
			}
		}
		finally
		{
			end(session);
		}
	}

	@Test
	void entryBreakpointsStopAtTheirFunctionsAndStopAtAllEntriesTurnsOnAndOff() throws Exception
	{
		String text = "func a\n  r = 1\nend\nfunc b\n  r = 2\nend\nfunc c\n  r = 3\nend\n"
				+ "call a\ncall b\ncall twice\ncall c\ncall c\nprint \"done\"\n";
		IFile file = file("entry.prog", text);
		DebugSession session = DebugSession.start("entry.prog", text);
		// lib.prog is written into the session's directory so that addProgram can load it later.
		Files.writeString(new File(session.fDir, "lib.prog").toPath(), "func twice\n  t = 2\nend\n");
		PDTDebugTarget target = session.target();
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		try
		{
			// on a function of the modules view
			Function a = target.getDebugEngine().getProcess().getModules(false)[0].getParts()[0].getFunctions()[0];
			target.createEntryBreakpoint(true, a, false, new OptionalBreakpointData());
			DebugSession.waitFor(() -> manager.getBreakpoints("com.ibm.debug.pdt").length == 1, "the breakpoint in the breakpoint manager");
			// the source form, on the workspace file
			IMarker marker = file.createMarker("com.ibm.debug.pdt.core.PICLSourceEntryBreakpoint",
					Map.of(IBreakpoint.ID, "com.ibm.debug.pdt.common", IBreakpoint.ENABLED, true, "functionName", "b"));
			PICLSourceEntryBreakpoint b = new PICLSourceEntryBreakpoint();
			b.setMarker(marker);
			manager.addBreakpoint(b);
			// deferred, in a module the program has not loaded yet
			target.createDeferredEntryBreakpoint(true, "lib", null, "twice", false, new OptionalBreakpointData(), null);
			target.getDebugEngine().addProgram("lib.prog", 0);
			// Two engine-made breakpoints (a and twice) in the manager, plus b's workspace
			// breakpoint known to the target.
			DebugSession.waitFor(() -> manager.getBreakpoints("com.ibm.debug.pdt").length == 2 && target.getBreakpoint(marker) != null,
					"the breakpoints in the breakpoint manager");

			IThread thread = resume(session);
			assertEquals("Entry: a", ((PICLBreakpoint) target.getStoppingBreakpoints()[0]).getLabel());
			assertEquals(2, thread.getTopStackFrame().getLineNumber());
			resume(session);
			assertArrayEquals(new IBreakpoint[] { b }, target.getStoppingBreakpoints());
			thread = resume(session);
			assertEquals("Entry: twice", ((PICLBreakpoint) target.getStoppingBreakpoints()[0]).getLabel());
			assertEquals(2, thread.getTopStackFrame().getLineNumber());

			PICLStopAtAllFunctionEntryBreakpoint all = new PICLStopAtAllFunctionEntryBreakpoint(file, target, true);
			thread = resume(session);
			assertEquals(8, thread.getTopStackFrame().getLineNumber());
			manager.removeBreakpoint(all, true);
			target.resume();
			DebugSession.waitFor(target::isTerminated, "the program to end past c");
		}
		finally
		{
			end(session);
		}
	}

	@Test
	void addressWatchAndLoadBreakpointsStopAndUnsupportedKindsAreRefused() throws Exception
	{
		String text = "x = 1\nx = 2\ny = 3\nx = 5\nprint x\ncall twice\n";
		DebugSession session = DebugSession.start("event.prog", text);
		Files.writeString(new File(session.fDir, "lib.prog").toPath(), "func twice\n  t = 2\nend\n");
		PDTDebugTarget target = session.target();
		DebuggeeProcess process = (DebuggeeProcess) target.getProcess();
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		try
		{
			// the address of line 3, as the disassembly view shows it
			process.setAddressBreakpoint(true, "0001000C", null, new OptionalBreakpointData(), null);
			DebugSession.waitFor(() -> manager.getBreakpoints("com.ibm.debug.pdt").length == 1, "the address breakpoint");
			IThread thread = resume(session);
			assertEquals(3, thread.getTopStackFrame().getLineNumber());
			assertEquals("Address: 0001000C", ((PICLBreakpoint) target.getStoppingBreakpoints()[0]).getLabel());

			process.setWatchpoint(false, true, "x", 8, new OptionalBreakpointData(), null, null, null, null, null, null);
			DebugSession.waitFor(() -> manager.getBreakpoints("com.ibm.debug.pdt").length == 2, "the watch breakpoint");
			thread = resume(session);
			assertEquals(5, thread.getTopStackFrame().getLineNumber());
			assertEquals("Watch: x", ((PICLBreakpoint) target.getStoppingBreakpoints()[0]).getLabel());

			// The load breakpoint fires when addProgram loads lib.prog.
			target.createLoadBreakpoint(true, "lib", new OptionalBreakpointData(), null, false);
			target.getDebugEngine().addProgram("lib.prog", 0);
			DebugSession.waitFor(() -> manager.getBreakpoints("com.ibm.debug.pdt").length == 3, "the load breakpoint");
			resume(session);
			assertEquals("Load: lib", ((PICLBreakpoint) target.getStoppingBreakpoints()[0]).getLabel());

			// This engine refuses occurrence and macro breakpoints, and the refusal reaches the
			// caller as an EngineRequestException.
			assertThrows(EngineRequestException.class,
					() -> target.createOccurrenceBreakpoint(true, "x == 5", new OptionalBreakpointData(), null));
			assertThrows(EngineRequestException.class,
					() -> target.createDeferredMacroBreakpoint("event", null, "M", new OptionalBreakpointData(), null));
		}
		finally
		{
			end(session);
		}
	}

	@Test
	void eachKindIsEnabledDisabledAndDeletedFromBothSidesSkippedAndChangedWhileRunning() throws Exception
	{
		String text = "x = 0\nfunc f\n  y = 1\nend\nx = 1\nx = 2\ncall f\nx = 3\nprint x\n";
		IFile file = file("change.prog", text);
		DebugSession session = DebugSession.engine("change.prog", text);
		// All traffic goes through the relay, so the test can hold back the engine's stop while
		// the program runs.
		Relay relay = new Relay(session.fPort);
		ILaunchConfigurationWorkingCopy config = session.config("change.prog");
		config.setAttribute(PDTLaunchDelegate.ENGINE_PORT, relay.fServer.getLocalPort());
		session.fLaunch = config.launch(ILaunchManager.DEBUG_MODE, null);
		session.suspendedThread();
		PDTDebugTarget target = session.target();
		DebuggeeProcess process = (DebuggeeProcess) target.getProcess();
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		try
		{
			PICLSourceLineBreakpoint line = new PICLSourceLineBreakpoint(file, "change.prog", null, null, 5, -1, -1);
			DebugSession.waitFor(() -> target.getBreakpoint(line.getMarker()) != null, "the line breakpoint");
			resume(session);
			PICLSourceEntryBreakpoint entry = new PICLSourceEntryBreakpoint();
			entry.setMarker(file.createMarker("com.ibm.debug.pdt.core.PICLSourceEntryBreakpoint",
					Map.of(IBreakpoint.ID, "com.ibm.debug.pdt.common", IBreakpoint.ENABLED, true, "functionName", "f")));
			manager.addBreakpoint(entry);
			// from the engine's side: the function of the modules view
			process.getModules(false)[0].getParts()[0].getFunctions()[0].toggleBreakpoint();
			process.setAddressBreakpoint(true, "00010020", null, new OptionalBreakpointData(), null);
			process.setWatchpoint(false, true, "x", 8, new OptionalBreakpointData(), null, null, null, null, null, null);
			target.createLoadBreakpoint(true, "lib", new OptionalBreakpointData(), null, false);
			// Six in all: the two workspace breakpoints (line and entry on f) and four made on the
			// engine's side (function, address, watch, load).
			DebugSession.waitFor(() -> manager.getBreakpoints().length == 6
					&& Arrays.stream(manager.getBreakpoints()).allMatch(bp -> target.getBreakpoint(bp.getMarker()) != null), "six breakpoints");

			// Each breakpoint is toggled from the manager; each wait confirms that the change
			// reached the engine's model before the next toggle.
			for (IBreakpoint bp : manager.getBreakpoints())
			{
				Breakpoint model = target.getBreakpoint(bp.getMarker());
				bp.setEnabled(false);
				DebugSession.waitFor(() -> !model.isEnabled(), "disabled from the breakpoint manager");
				bp.setEnabled(true);
				DebugSession.waitFor(model::isEnabled, "enabled from the breakpoint manager");
			}
			IBreakpoint[] engineMade = manager.getBreakpoints("com.ibm.debug.pdt");
			// The reverse direction: toggled on the engine's model, each change must show up on
			// the manager's breakpoint.
			for (IBreakpoint bp : engineMade)
			{
				target.getBreakpoint(bp.getMarker()).setEnable(false);
				DebugSession.waitFor(() -> !isEnabled(bp), "disabled from the engine");
				target.getBreakpoint(bp.getMarker()).setEnable(true);
				DebugSession.waitFor(() -> isEnabled(bp), "enabled from the engine");
			}
			// the engine's changes leave them session breakpoints of this model, never saved in the workspace
			assertEquals(4, engineMade.length);
			assertArrayEquals(engineMade, manager.getBreakpoints("com.ibm.debug.pdt"));
			assertTrue(Arrays.stream(engineMade).noneMatch(bp -> bp.getMarker().getAttribute(IBreakpoint.PERSISTED, true)));
			// One deletion from each side: the function breakpoint from the engine, the address
			// breakpoint from the manager.
			IBreakpoint function = find(manager, PICLEntryBreakpoint.class), address = find(manager, PICLAddressBreakpoint.class);
			target.getBreakpoint(function.getMarker()).remove();
			Breakpoint addressModel = target.getBreakpoint(address.getMarker());
			manager.removeBreakpoint(address, true);
			DebugSession.waitFor(() -> !manager.isRegistered(function) && process.getBreakpoint(addressModel.getId()) == null,
					"deleted from the engine and from the breakpoint manager");

			// skip all and a delete while the program runs: the engine's stop is held back meanwhile
			relay.hold(true);
			// resume runs on its own thread because it does not return while the engine's reply is
			// held.
			Thread running = new Thread(() -> {
				try
				{
					target.resume();
				}
				catch (DebugException e)
				{
					// seen below
				}
			});
			running.start();
			// Waits until the target refuses requests, which shows that it has taken the program
			// as running.
			DebugSession.waitFor(() -> !target.isAcceptingRequests(), "the program to run");
			Breakpoint lineModel = target.getBreakpoint(line.getMarker());
			// Skip-all and a deletion made while running must be queued and not sent yet.
			manager.setEnabled(false);
			manager.removeBreakpoint(line, true);
			// Neither change has reached the engine yet: the line breakpoint still exists and
			// every model is still enabled.
			assertTrue(process.getBreakpoint(lineModel.getId()) != null
					&& models(target).allMatch(Breakpoint::isEnabled));
			relay.hold(false);
			// The join ensures the resume has completed before the test checks the state at the
			// stop.
			running.join();
			// Both queued changes are applied at the stop: the line breakpoint is gone, and
			// skip-all has disabled every engine breakpoint.
			DebugSession.waitFor(() -> process.getBreakpoint(lineModel.getId()) == null
					&& models(target).noneMatch(Breakpoint::isEnabled), "the changes at the stop");
			target.resume();
			DebugSession.waitFor(target::isTerminated, "the program to end, skipping the breakpoints");
		}
		finally
		{
			// Skip-all is global to the breakpoint manager, so it is turned back on even when the
			// test fails.
			manager.setEnabled(true);
			end(session);
		}
	}

	/**
	 * Turns the CoreException into an AssertionError so the check can be used inside waitFor
	 * lambdas.
	 */
	private static boolean isEnabled(IBreakpoint bp)
	{
		try
		{
			return bp.isEnabled();
		}
		catch (CoreException e)
		{
			throw new AssertionError(e);
		}
	}

	/** The engine breakpoints of the breakpoint manager's breakpoints. */
	private static Stream<Breakpoint> models(PDTDebugTarget target)
	{
		// Breakpoints with no engine counterpart in this target are dropped.
		return Arrays.stream(DebugPlugin.getDefault().getBreakpointManager().getBreakpoints()).map(bp -> target.getBreakpoint(bp.getMarker()))
				.filter(Objects::nonNull);
	}

	private static IBreakpoint find(IBreakpointManager manager, Class<?> type)
	{
		// get throws NoSuchElementException when no breakpoint of the type is registered.
		return Arrays.stream(manager.getBreakpoints()).filter(type::isInstance).findFirst().get();
	}

	@Test
	void conditionsCountsAndThreadDecideTheStopAndABadConditionIsTheEnginesError() throws Exception
	{
		// f runs six times, called from lines 5, 7, ... 15 with n = 0, 1, ... 5
		String text = "func f\n  y = n\nend\nn = 0\ncall f\nn = 1\ncall f\nn = 2\ncall f\nn = 3\ncall f\nn = 4\ncall f\nn = 5\ncall f\n";
		IFile file = file("cond.prog", text);
		DebugSession session = DebugSession.start("cond.prog", text);
		PDTDebugTarget target = session.target();
		try
		{
			PICLSourceLineBreakpoint bp = new PICLSourceLineBreakpoint(file, "cond.prog", null, null, 2, -1, -1);
			IMarker marker = bp.getMarker();
			DebugSession.waitFor(() -> target.getBreakpoint(marker) != null, "the breakpoint");
			Breakpoint model = target.getBreakpoint(marker);

			// The attribute name is spelled as the breakpoint code reads it.
			marker.setAttribute("condtionalExpression", "n == 2");
			DebugSession.waitFor(() -> "n == 2".equals(model.getConditionalExpression()), "the condition");
			assertEquals(9, resume(session).getStackFrames()[1].getLineNumber());

			marker.setAttributes(new String[] { "condtionalExpression", "fromValue", "toValue" }, new Object[] { "", 2, 2 });
			DebugSession.waitFor(() -> model.getFromVal() == 2, "the counts");
			assertEquals(13, resume(session).getStackFrames()[1].getLineNumber());

			marker.setAttribute("condtionalExpression", "n ==");
			// The engine's refusal of the condition is exposed as the target's last error text.
			DebugSession.waitFor(() -> target.getLastErrorText() != null, "the engine's error");
			assertEquals("Condition is not an expression of this engine: n ==", target.getLastErrorText());

			marker.setAttributes(new String[] { "condtionalExpression", "fromValue", "toValue", "threadNumber" }, new Object[] { "", 1, 0, 2 });
			DebugSession.waitFor(() -> model.getThreadID() == 2, "the thread");
			target.resume();
			DebugSession.waitFor(target::isTerminated, "the program to end, not stopping in another thread than 2");
		}
		finally
		{
			end(session);
		}
	}

	@Test
	void breakpointsSavedInTheProgramsProfileAreRestoredAtTheNextLaunch() throws Exception
	{
		String text = "func f\n  y = 1\nend\nx = 1\nx = 2\ncall f\nprint x\n";
		DebugSession first = DebugSession.start("keep.prog", text);
		PDTDebugTarget target = first.target();
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		// on the function and, disabled, on the address of line 5
		target.createDeferredEntryBreakpoint(true, null, null, "f", false, new OptionalBreakpointData(), null);
		((DebuggeeProcess) target.getProcess()).setAddressBreakpoint(true, "00010014", null, new OptionalBreakpointData(), null);
		DebugSession.waitFor(() -> manager.getBreakpoints("com.ibm.debug.pdt").length == 2, "the breakpoints");
		IBreakpoint address = find(manager, PICLAddressBreakpoint.class);
		address.setEnabled(false);
		DebugSession.waitFor(() -> !target.getBreakpoint(address.getMarker()).isEnabled(), "the address breakpoint disabled");
		first.fLaunch.terminate();
		// When the session ends, its engine-made breakpoints leave the breakpoint manager, so the
		// count of 2 after relaunch can only come from the saved profile.
		DebugSession.waitFor(() -> target.isTerminated() && manager.getBreakpoints("com.ibm.debug.pdt").length == 0, "the end of the session");

		// A new engine working in the first session's directory finds the saved profile there.
		DebugSession next = DebugSession.engine(first.fDir);
		next.fLaunch = next.config("keep.prog").launch(ILaunchManager.DEBUG_MODE, null);
		next.suspendedThread();
		try
		{
			DebugSession.waitFor(() -> manager.getBreakpoints("com.ibm.debug.pdt").length == 2, "the breakpoints restored");
			assertFalse(isEnabled(find(manager, PICLAddressBreakpoint.class)));
			IThread thread = resume(next);
			assertEquals(2, thread.getTopStackFrame().getLineNumber());
			assertEquals("Entry: f", ((PICLBreakpoint) next.target().getStoppingBreakpoints()[0]).getLabel());
		}
		finally
		{
			end(next);
		}
	}

	@Test
	void anAmbiguousLocationIsSetForEachOfItsEntriesThroughTheHandler() throws Exception
	{
		// one body with the entries start and begin
		String text = "func start\nfunc begin\n  y = 1\nend\ncall begin\ncall start\nprint \"done\"\n";
		IFile file = file("amb.prog", text);
		DebugSession session = DebugSession.start("amb.prog", text);
		PDTDebugTarget target = session.target();
		try
		{
			PICLSourceLineBreakpoint bp = new PICLSourceLineBreakpoint(file, "amb.prog", null, null, 3, -1, -1);
			DebugSession.waitFor(() -> target.getBreakpoint(bp.getMarker()) != null, "the breakpoint of an entry");
			IThread thread = resume(session);
			assertEquals("begin", thread.getTopStackFrame().getName().split(" ")[0]);
			assertArrayEquals(new IBreakpoint[] { bp }, target.getStoppingBreakpoints());
			thread = resume(session);
			assertEquals("start", thread.getTopStackFrame().getName().split(" ")[0]);
			assertEquals(3, thread.getTopStackFrame().getLineNumber());
		}
		finally
		{
			end(session);
		}
	}
}
