package com.ibm.debug.pdt.test;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IThread;

import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.launch.PDTLaunchDelegate;

import stubs.engine.StandInEngine;

/**
 * A debug session of a test: a stand-in engine on a loopback port serving one program file, and a
 * launch of the project's launch type against it, made through the real launch manager.
 */
public final class DebugSession
{
	/**
	 * Milliseconds that waitFor keeps polling before it fails: 20 seconds.
	 */
	private static final long TIMEOUT = 20000;

	public final File fDir;
	public final int fPort;
	public ILaunch fLaunch;

	private DebugSession(File dir, int port)
	{
		fDir = dir;
		fPort = port;
	}

	/**
	 * Starts a stand-in engine whose folder holds the program file {@code name} with the given text.
	 */
	public static DebugSession engine(String name, String text) throws Exception
	{
		File dir = Files.createTempDirectory("programs").toFile();
		Files.writeString(new File(dir, name).toPath(), text);
		return engine(dir);
	}

	/**
	 * Starts a stand-in engine serving the program files of the folder.
	 */
	public static DebugSession engine(File dir) throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back by getLocalPort. The
		// socket is bound and listening when the constructor returns, so the launch can connect
		// even before the serve thread runs.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> StandInEngine.serve(server, dir), "stand-in engine");
		// A daemon thread, so a serve loop that never returns does not keep the test JVM alive.
		thread.setDaemon(true);
		thread.start();
		return new DebugSession(dir, server.getLocalPort());
	}

	/**
	 * A new configuration of the project's launch type, for the program on this session's engine.
	 */
	public ILaunchConfigurationWorkingCopy config(String program) throws Exception
	{
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy config = manager.getLaunchConfigurationType("com.ibm.debug.pdt.core.launchType")
				.newInstance(null, program);
		config.setAttribute(PDTLaunchDelegate.ENGINE_HOST, "localhost");
		config.setAttribute(PDTLaunchDelegate.ENGINE_PORT, fPort);
		config.setAttribute(PDTLaunchDelegate.PROGRAM_NAME, program);
		return config;
	}

	/** Launches the program in debug mode and waits until a thread is suspended. */
	public static DebugSession start(String name, String text) throws Exception
	{
		DebugSession session = engine(name, text);
		// The session is returned only after a thread is suspended; a program that never stops
		// makes start fail after TIMEOUT.
		session.fLaunch = session.config(name).launch(ILaunchManager.DEBUG_MODE, null);
		session.suspendedThread();
		return session;
	}

	public PDTDebugTarget target()
	{
		return (PDTDebugTarget) fLaunch.getDebugTarget();
	}

	/** Waits until the target has a suspended thread, and returns it. */
	public IThread suspendedThread() throws Exception
	{
		// A one-element array lets the lambda hand its result out; when several threads are
		// suspended, the last one in list order is kept.
		IThread[] found = new IThread[1];
		waitFor(() -> {
			try
			{
				// Any exception here counts as not found yet, including a null fLaunch or a target
				// with no threads, so the loop keeps polling until the deadline.
				for (IThread thread : target().getThreads())
					if (thread.isSuspended())
						found[0] = thread;
			}
			catch (Exception e)
			{
				// no threads yet
			}
			return found[0] != null;
		}, "a suspended thread");
		return found[0];
	}

	public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException
	{
		// The deadline is checked only after the condition is false, so a condition that already
		// holds returns at once. One that stays false throws an AssertionError naming what after
		// about 20 s, checked every 20 ms.
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}
}
