/*
 * Checks that debug tracers and the action recorder both see a short session's actions. The
 * Recorder class is contributed through fragment.xml, so the test does not create it, and it can
 * report only through the static RECORDED list. The test turns on recording in the core plugin,
 * adds an anonymous tracer to the target, steps over once and resumes to the end. It then compares
 * the actions and stops that each side saw.
 */
package com.ibm.debug.pdt.internal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IThread;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.core.IDebugActionRecorder;
import com.ibm.debug.pdt.internal.core.model.DebuggeeThread;
import com.ibm.debug.pdt.internal.core.model.ThreadEvent;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class DebugActionRecordingTest
{
	/**
	 * Synchronized, because the recorder is called from debug threads while the test reads the
	 * list.
	 */
	static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

	/** The recorder the test fragment contributes (fragment.xml). */
	public static class Recorder implements IDebugActionRecorder
	{
		public void record(IDebugElement element, int action) { RECORDED.add("action " + action); }
		public void addBreakpoint(IBreakpoint breakpoint) { RECORDED.add("breakpoint"); }
		public void removeBreakpoint(IBreakpoint breakpoint) { }
		public void startRecording(String filename) { }
		public void launch(ILaunch launch) { RECORDED.add("launch " + launch.getLaunchConfiguration().getName()); }
		public void stopRecording() { }
		public void insertLine(String line) { }
	}

	@Test
	void tracersAndTheRecorderReceiveTheSessionsActions() throws Exception
	{
		// Synchronized for the same reason: tracer calls come from the engine's threads.
		List<String> traced = Collections.synchronizedList(new ArrayList<String>());
		IPDTDebugTracer tracer = new IPDTDebugTracer()
		{
			public void traceThreadEvent(ThreadEvent event) { traced.add("stop"); }
			public void traceThreadAction(DebuggeeThread thread, short action) { traced.add("action " + action); }
			public void traceUserAction(Object subject, short action, String[] args) { }
			public void traceFork(DebuggeeThread parent, short forkhandling) { }
			public void traceExec(DebuggeeThread thread, String programName, boolean successful) { }
			public void traceException(DebuggeeThread thread, String description) { }
			public void traceEvent(DebuggeeThread thread, short code, String name, Map<String, String> attributes) { }
		};
		// Turned on before the launch so that the launch itself is recorded; it is turned off in
		// finally because the setting is plugin-wide.
		PDTCorePlugin.getInstance().setRecordDebugActions(true);
		try
		{
			DebugSession session = DebugSession.start("rec.prog", "x = 1\ny = 2\nz = 3\n");
			session.target().addDebugTracer(tracer);
			IThread thread = session.suspendedThread();
			thread.stepOver();
			// stepOver returns before the stop, so the test waits for the tracer to see it before
			// resuming.
			DebugSession.waitFor(() -> traced.contains("stop"), "the step's stop");
			session.suspendedThread().resume();
			DebugSession.waitFor(() -> session.target().isTerminated(), "the end");
			// a thread's resume is the target's in this engine's synchronous mode: both trace it
			assertEquals(List.of("action 2", "stop", "action 4", "action 4"), traced);
			// The recorder names the launch by its configuration, rec.prog, and sees the resume
			// only once.
			assertEquals(List.of("launch rec.prog", "action 2", "action 4"), RECORDED);
		}
		finally
		{
			PDTCorePlugin.getInstance().setRecordDebugActions(false);
		}
	}
}
