/*
 * Sends debug events to action recorders contributed through the "debugactionrecorder" extension
 * point of com.ibm.debug.pdt.core. One shared instance loads the recorders once, on the first
 * getInstance call. Each public method then passes its call to every loaded recorder, in the order
 * the extension registry returned them.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.core.IDebugActionRecorder;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugElement;

/**
 * Manages recorders for this debug mode.
 *
 */
public class PDTRecorderManager {
	
	
	private static final String DEBUG_ACTION_RECORDER = "debugactionrecorder";
	private static final String ATTR_CLASS = "class";
	
	/**
	 * Filled by initRecorders, and left null when the extension point is not found.
	 */
	private IDebugActionRecorder[] fRecorders = null;
	
	private static PDTRecorderManager fInstance = null;
	private static Object fLock = new Object();
	
	private PDTRecorderManager () {};

	public static PDTRecorderManager getInstance() {
		// The lock ensures that only one instance is created when several threads ask at the same
		// time.
		synchronized (fLock) {
			if (fInstance == null) {
				// The instance is published only after its recorders are loaded, so if loading
				// throws, fInstance stays null and the next call tries again.
				PDTRecorderManager temp = new PDTRecorderManager();
				temp.initRecorders();
				fInstance = temp;
			}
			return fInstance;
		}
	}
	
	public void breakpointAdded(IBreakpoint breakpoint) {
		for (IDebugActionRecorder recorder : fRecorders) {
			recorder.addBreakpoint(breakpoint);
		}
	}
	
	public void launchAdded(ILaunch launch) {
		for (IDebugActionRecorder recorder : fRecorders) {
			recorder.launch(launch);
		}
	}

	public void recordDebugAction(IDebugElement debugElement, int action) {
		for (IDebugActionRecorder recorder : fRecorders) {
			recorder.record(debugElement, action);
		}
	}

	/**
	 * Tells all recorders to start recording
	 */
	public void startRecording(String pid) {
		for (IDebugActionRecorder recorder : fRecorders) {
			recorder.startRecording(pid);
		}
	}
	
	public void stopRecording() {
		for (IDebugActionRecorder recorder : fRecorders) {
			recorder.stopRecording();
		}
	}
	
	public void insertLine(String content) {
		for (IDebugActionRecorder recorder : fRecorders) {
			recorder.insertLine(content);
		}
	}

	private void initRecorders() {
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.debug.pdt.core", DEBUG_ACTION_RECORDER);
		if (extensionPoint != null) {
			IConfigurationElement[] configs = extensionPoint.getConfigurationElements();
			ArrayList<IDebugActionRecorder> recorderList = new ArrayList<IDebugActionRecorder>();
			// A configuration element whose class cannot be created is skipped, so the array holds
			// only the recorders that were built.
			for (IConfigurationElement config : configs) {
				IDebugActionRecorder recorder;
				try {
					recorder = (IDebugActionRecorder) config.createExecutableExtension(ATTR_CLASS);
					recorderList.add(recorder);
				} catch (CoreException e) {
				}
			}
			fRecorders = recorderList.toArray(new IDebugActionRecorder[recorderList.size()]);
		}
	}
}
