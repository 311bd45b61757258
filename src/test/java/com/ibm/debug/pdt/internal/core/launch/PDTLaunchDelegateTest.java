/*
 * Each test launches a configuration from session.config and checks what the launch leaves behind.
 * In the first case that is a suspended thread and a registered target. When no engine answers, it
 * is a target that has already ended with an error code. When the configuration carries a user id,
 * it is the requests the engine logs.
 */
package com.ibm.debug.pdt.internal.core.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IThread;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class PDTLaunchDelegateTest
{
	@Test
	void launchStopsAtTheFirstExecutableLineAndTerminateEndsTheTarget() throws Exception
	{
		DebugSession session = DebugSession.start("first.prog", "# a comment\n\nx = 1\nprint x\n");
		IThread thread = session.suspendedThread();
		assertEquals(3, thread.getTopStackFrame().getLineNumber());
		PDTDebugTarget target = session.target();
		assertTrue(Arrays.asList(PDTCorePlugin.getDebugTargets()).contains(target));

		session.fLaunch.terminate();
		// Termination is polled rather than asserted at once, until the target has both ended and
		// left the plugin's list.
		DebugSession.waitFor(() -> target.isTerminated() && !Arrays.asList(PDTCorePlugin.getDebugTargets()).contains(target), "the target to end");
		assertTrue(session.fLaunch.isTerminated());
	}

	@Test
	void noEngineListeningEndsWithoutATargetAndReportsTheConnectionError() throws Exception
	{
		DebugSession session = DebugSession.engine("first.prog", "x = 1\n");
		// Binding to port 0 on loopback yields a free port. Closing the socket at once leaves a
		// port number that nothing listens on.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		ILaunchConfigurationWorkingCopy config = session.config("first.prog");
		// nothing listens on that port any more
		config.setAttribute(PDTLaunchDelegate.ENGINE_PORT, closed.getLocalPort());
		ILaunch launch = config.launch(ILaunchManager.DEBUG_MODE, null);

		PDTDebugTarget target = (PDTDebugTarget) launch.getDebugTarget();
		assertTrue(target.isTerminated());
		assertFalse(Arrays.asList(PDTCorePlugin.getDebugTargets()).contains(target));
		// The launch still returns a target, but the target has ended, is not in the plugin's
		// list, and records error 316.
		assertEquals(316, target.getLastError());
	}

	@Test
	void aConfigurationWithAUserIdAuthenticatesTheSession() throws Exception
	{
		DebugSession session = DebugSession.engine("auth.prog", "x = 1\nprint x\n");
		// The engine's log goes to standard output, so System.out is swapped for a buffer and
		// restored in the finally block.
		ByteArrayOutputStream log = new ByteArrayOutputStream(); // the engine's log
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true));
		try
		{
			ILaunchConfigurationWorkingCopy config = session.config("auth.prog");
			config.setAttribute(PDTLaunchDelegate.USER_ID, "alice");
			config.setAttribute(PDTLaunchDelegate.PASSWORD, "secret");
			session.fLaunch = config.launch(ILaunchManager.DEBUG_MODE, null);
			assertEquals(1, session.suspendedThread().getTopStackFrame().getLineNumber());
			session.fLaunch.terminate();
			assertTrue(log.toString().contains("request 79 ") && log.toString().contains("for user alice"), log.toString());
			// The log names the user but must not contain the password.
			assertFalse(log.toString().contains("secret"));

			log.reset();
			session.fLaunch = session.config("auth.prog").launch(ILaunchManager.DEBUG_MODE, null);
			session.suspendedThread();
			session.fLaunch.terminate();
			// Without a user id, the session opens with request 66 and no request 79 is sent.
			assertTrue(log.toString().contains("request 66 ") && !log.toString().contains("request 79 "), log.toString());

			// An empty user id is treated as missing: the target ends at once with this error
			// text.
			config.setAttribute(PDTLaunchDelegate.USER_ID, "");
			PDTDebugTarget refused = (PDTDebugTarget) config.launch(ILaunchManager.DEBUG_MODE, null).getDebugTarget();
			assertTrue(refused.isTerminated());
			assertEquals("The engine needs a user id to authenticate the session", refused.getLastErrorText());
		}
		finally
		{
			System.setOut(out);
		}
	}
}
