package com.ibm.debug.pdt.core.breakpoints;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IThread;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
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
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("programs");
		if (!project.exists())
			project.create(null);
		project.open(null);
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** Resumes and waits for the next stop. */
	private static IThread resume(DebugSession session) throws Exception
	{
		List<DebugEvent> suspends = new Vector<DebugEvent>();
		IDebugEventSetListener listener = events -> {
			for (DebugEvent e : events)
				if (e.getKind() == DebugEvent.SUSPEND && e.getSource() instanceof IThread)
					suspends.add(e);
		};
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
		return (IThread) suspends.get(0).getSource();
	}

	/** Ends the session and removes the breakpoints the test left. */
	private static void end(DebugSession session) throws Exception
	{
		session.fLaunch.terminate();
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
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
	void entryBreakpointsStopAtTheirFunctionsAndStopAtAllEntriesTurnsOnAndOff() throws Exception
	{
		String text = "func a\n  r = 1\nend\nfunc b\n  r = 2\nend\nfunc c\n  r = 3\nend\n"
				+ "call a\ncall b\ncall twice\ncall c\ncall c\nprint \"done\"\n";
		IFile file = file("entry.prog", text);
		DebugSession session = DebugSession.start("entry.prog", text);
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

			target.createLoadBreakpoint(true, "lib", new OptionalBreakpointData(), null, false);
			target.getDebugEngine().addProgram("lib.prog", 0);
			DebugSession.waitFor(() -> manager.getBreakpoints("com.ibm.debug.pdt").length == 3, "the load breakpoint");
			resume(session);
			assertEquals("Load: lib", ((PICLBreakpoint) target.getStoppingBreakpoints()[0]).getLabel());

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
}
