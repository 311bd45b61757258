/*
 * Boots the platform through Host.bundle() and drives one debug session from inside it, printing
 * what happens. main loads this same class again through the bundle and calls run on that copy by
 * reflection, so the DebugPlugin and launch calls resolve against the booted runtime. run builds a
 * launch configuration for the program and engine port, registers a debug event listener that
 * feeds a blocking queue, and launches in debug mode. It then takes events off the queue until the
 * target has terminated, printing each thread suspend with its top frame and resuming the thread.
 */
package example;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

import com.ibm.debug.pdt.internal.core.launch.PDTLaunchDelegate;
import com.ibm.debug.pdt.test.Host;

/**
 * Does the IDE's part of a debug session: boots the Eclipse runtime with the bundle (the boot the
 * tests use), launches a configuration of the bundle's launch type for a program on a debug engine,
 * and prints what the session shows.
 * <p>
 * Usage: {@code RunExample PROGRAM PORT}
 */
public final class RunExample
{
	/**
	 * args[0] is the program name and args[1] the engine port; run is static, so it is invoked
	 * with a null receiver.
	 */
	public static void main(String[] args) throws Exception
	{
		// run() touches the platform, so it runs as a class of the booted runtime
		Host.bundle().loadClass(RunExample.class.getName()).getMethod("run", String.class, int.class).invoke(null, args[0],
				Integer.parseInt(args[1]));
		// System.exit ends the JVM even if threads started by the booted runtime are still
		// running.
		System.exit(0);
	}

	public static void run(String program, int port) throws Exception
	{
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		// No container is passed and the configuration is named after the program.
		ILaunchConfigurationWorkingCopy config = manager.getLaunchConfigurationType("com.ibm.debug.pdt.core.launchType").newInstance(null, program);
		config.setAttribute(PDTLaunchDelegate.ENGINE_HOST, "localhost");
		config.setAttribute(PDTLaunchDelegate.ENGINE_PORT, port);
		config.setAttribute(PDTLaunchDelegate.PROGRAM_NAME, program);
		// The listener is registered before the launch so that no early event is lost; it runs on
		// the debug event thread, and the queue hands its events to this thread.
		BlockingQueue<DebugEvent> events = new LinkedBlockingQueue<DebugEvent>();
		DebugPlugin.getDefault().addDebugEventListener(set -> events.addAll(Arrays.asList(set)));
		ILaunch launch = config.launch(ILaunchManager.DEBUG_MODE, null);

		IDebugTarget target = launch.getDebugTarget();
		System.out.println("Target:    " + target.getName());
		boolean listening = false;
		// Each pass blocks on the next event; anything other than a thread suspend is skipped.
		while (!target.isTerminated())
		{
			DebugEvent event = events.take();
			if (event.getKind() != DebugEvent.SUSPEND || !(event.getSource() instanceof IThread))
				continue;
			IThread thread = (IThread) event.getSource();
			IStackFrame frame = thread.getTopStackFrame();
			System.out.println("Suspended: " + thread.getName() + " in " + frame.getName() + ", line " + frame.getLineNumber());
			// The process's output is listened to from the first suspend on, and the flag keeps
			// the listener from being added again on later suspends.
			if (!listening)
			{
				launch.getProcesses()[0].getStreamsProxy().getOutputStreamMonitor().addListener(
						(text, monitor) -> text.lines().forEach(line -> System.out.println("Output:    " + line)));
				listening = true;
			}
			System.out.println("Resuming");
			// Every suspended thread is resumed, so the program runs on until the target
			// terminates.
			thread.resume();
		}
		System.out.println("Terminated: " + target.getName());
	}
}
