/*
 * Drives one program through the debug console. A command sent with sendCommand and a later
 * console command run in the same engine state, and their replies come back to the caller, not to
 * the program's output. Input the engine refuses raises a DebugException. After resuming to the
 * end, the process output holds only the program's own prints.
 */
package com.ibm.debug.pdt.internal.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IThread;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.core.PDTDebugUtils;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

/**
 * The program's output and the engine's command log, as the debug console uses them.
 */
@ExtendWith(InHost.class)
public class ConsoleTest
{
	@Test
	void outputReachesTheProcessAndCommandsGetTheEnginesResponse() throws Exception
	{
		DebugSession session = DebugSession.start("console.prog", "print \"hello\"\nx = 2\nprint x\n");
		IThread thread = session.suspendedThread();
		PDTDebugTarget target = session.target();

		target.sendCommand("y = 40");
		// y was set to 40 by the command above, so the reply 42 shows that both inputs share one
		// engine state.
		assertArrayEquals(new String[] { "42" }, PDTDebugUtils.processConsoleInput(target, PDTDebugUtils.ConsoleInputTypeCommand, "print y + 2"));
		DebugException empty = assertThrows(DebugException.class,
				() -> PDTDebugUtils.processConsoleInput(target, PDTDebugUtils.ConsoleInputTypeCommand, ""));
		// An empty command is refused with the same status code as program input sent to a program
		// that reads none.
		assertEquals(5010, empty.getStatus().getCode());
		DebugException input = assertThrows(DebugException.class,
				() -> PDTDebugUtils.processConsoleInput(target, PDTDebugUtils.ConsoleInputTypePgmIO, "text"));
		assertEquals(5010, input.getStatus().getCode());
		assertEquals("The program reads no input", input.getStatus().getMessage());

		IStreamMonitor output = session.fLaunch.getProcesses()[0].getStreamsProxy().getOutputStreamMonitor();
		thread.resume();
		DebugSession.waitFor(() -> session.fLaunch.isTerminated(), "the launch to end");
		// The program prints hello and then x, which is 2; the console reply 42 does not appear in
		// this stream.
		assertEquals("hello\n2\n", output.getContents());
	}
}
