/*
 * Steps a program into its function and checks the call stack the thread reports: two frames named
 * "function : file : line", the stack columns the engine describes, and each frame's own locals. A
 * step return then leaves main as the only frame, at the line after the call. The variables helper
 * is shared with other tests.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class StackTest
{
	static final String PROGRAM = "func twice\n  r = n + n\n  print r\nend\nn = 4\ncall twice\nprint n\n";

	@Test
	void framesOfTheActiveCallsWithLabelFileLineAndColumnsAndEachFramesLocals() throws Exception
	{
		DebugSession session = DebugSession.start("stack.prog", PROGRAM);
		IThread thread = session.suspendedThread();
		thread.stepOver();
		thread.stepInto();
		thread.stepInto();
		// The steps may return before the thread is suspended again, so frames are only read once
		// it is.
		DebugSession.waitFor(() -> thread.isSuspended(), "the steps");

		IStackFrame[] frames = thread.getStackFrames();
		assertEquals(2, frames.length);
		assertEquals("twice : stack.prog : 3", frames[0].getName());
		assertEquals(3, frames[0].getLineNumber());
		assertEquals("main : stack.prog : 6", frames[1].getName());
		assertEquals(6, frames[1].getLineNumber());
		assertEquals("stack.prog", ((StackFrame) frames[1]).getViewFile().getBaseFileName());
		StackFrame caller = (StackFrame) frames[1];
		String[] names = new String[4];
		// The first four stack details give the column names, in the same order in which
		// getColumns returns the values below.
		for (int i = 0; i < names.length; i++)
			names[i] = caller.getDebugEngine().getStackDetails()[i].getColumnName();
		assertArrayEquals(new String[] { "Function", "Part", "Line", "Stack Frame" }, names);
		assertArrayEquals(new String[] { "main", "stack.prog", "6", "00800000" }, caller.getColumns());

		// Each frame shows only its own locals: r in twice, n in main.
		assertEquals("r", variables(frames[0]));
		assertEquals("n", variables(frames[1]));

		thread.stepReturn();
		DebugSession.waitFor(() -> thread.isSuspended(), "the return");
		assertEquals(1, thread.getStackFrames().length);
		assertEquals("main : stack.prog : 7", thread.getTopStackFrame().getName());
		session.fLaunch.terminate();
	}

	/** The names of a frame's variables as the variables view shows them once the frame is selected. */
	static String variables(IStackFrame frame) throws Exception
	{
		// The frame is made the current selection, as the variables view does, before its
		// variables are read.
		PDTCorePlugin.getInstance().setCurrentSelection(frame);
		StringBuilder names = new StringBuilder();
		for (IVariable variable : frame.getVariables())
			names.append(names.length() == 0 ? "" : " ").append(variable.getName());
		return names.toString();
	}
}
