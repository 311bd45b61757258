package com.ibm.debug.pdt.core.breakpoints;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IThread;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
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
			bp.delete();
			session.fLaunch.terminate();
		}
	}
}
