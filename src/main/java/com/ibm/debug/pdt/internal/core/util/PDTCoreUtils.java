package com.ibm.debug.pdt.internal.core.util;

import com.ibm.debug.pdt.core.ISourceBreakpointAdapter;
import com.ibm.debug.pdt.core.breakpoints.GenericLineBreakpoint;
import com.ibm.debug.pdt.core.breakpoints.PICLSourceEntryBreakpoint;
import com.ibm.debug.pdt.core.saverestore.ISaveRestore;
import com.ibm.debug.pdt.core.sourcelocator.IRemoteEnginePathContainer;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PICLMessages;
import com.ibm.debug.pdt.internal.core.model.DebuggerPersistentProfile;
import com.ibm.debug.pdt.internal.core.model.Line;
import com.ibm.debug.pdt.internal.core.model.ViewFile;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;

/**
 * <p>
 * Various PDT Core utility methods.
 */
public final class PDTCoreUtils {

	/**
	 * Regex pattern for matching addresses.
	 */
	public static final Pattern ADDRESS_REGEX = Pattern.compile("(0[xX])?[0-9a-fA-F]+"); //$NON-NLS-1$

	/**
	 * The current line separator.
	 */
	public static final String LINE_SEPARATOR = (System.getProperty("line.separator") != null) ? System.getProperty("line.separator") : "\n";

	/**
	 * A string's null characters will not be honored by calls to <code>setText</code>. Replace
	 * them with the unicode equivalent.
	 * 
	 * @param label The <code>String</code> to check for null characters; may be null
	 * @return The label with the null characters replaced by the unicode equivalent or an empty
	 *         <code>String</code> if the given <code>String</code> was null
	 */
	public static String getNullFreeDisplayString(String label) {
		if (isEmpty(label)) {
			return ""; //$NON-NLS-1$
		}

		final char nullChar = '\u0000'; // NULL character
		final char subChar = '\u0001'; // SOH character

		return label.replace(nullChar, subChar);
	}

	/**
	 * Quick and generic check if a string is empty.
	 * 
	 * @param checkMe the string to check
	 * @return <code>true</code> if the provided string is <code>null</code> or of 0 length.
	 *         <code>false</code> otherwise.
	 */
	public static final boolean isEmpty(final String checkMe) {
		if (checkMe == null || checkMe.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Process the user-specified name and return a valid file name.
	 * 
	 * @return a valid file name
	 */
	public static final String getValidFileName(final String proposedName) {
		if (isEmpty(proposedName)) {
			return ""; //$NON-NLS-1$
		}

		return DebuggerProfileNameUtil.escapeFileName(proposedName);
	}

	/**
	 * Returns a legal file system name for the proposed name. This method escapes characters which
	 * are invalid in file system names with an '_' character. If <code>proposedName</code> is
	 * <code>null</code> or empty, an empty string is returned.
	 * 
	 * @return A filesystem-legal String based on <code>proposedName</code>
	 */
	public static final String getValidFileNameOldEscape(final String proposedName) {
		if (isEmpty(proposedName)) {
			return ""; //$NON-NLS-1$
		}

		return proposedName.replaceAll("[:\\\\/*?|<>]", "_"); //$NON-NLS-1$
	}

	/**
	 * Extracts a memory address from the string, first by assuming the string is hexadecimal,
	 * then by decoding it as a decimal, prefixed hexadecimal or octal number.
	 * 
	 * @param addrStr The address string to convert
	 * @return The address
	 * @exception NumberFormatException If all conversion attempts fail
	 */
	public static long getAddress(String addrStr) throws NumberFormatException {
		try {
			// Try hexadecimal first
			return Long.parseLong(addrStr, 16);
		} catch (NumberFormatException e) {
			return Long.decode(addrStr).longValue();
		}
	}

	/**
	 * Replaces line breaks in the string with spaces.
	 */
	public static String getLineBreakFreeString(String str) {
		String curStr = null;
		String[] toReplace = { "\n", System.getProperty("line.separator") };
		String prefix = null;
		String postfix = null;
		int index = -1;

		if (str != null) {
			curStr = new String(str);
		} else {
			return curStr;
		}

		for (int i = 0; i < toReplace.length; i++) {
			while ((index = curStr.indexOf(toReplace[i])) != -1) {
				prefix = curStr.substring(0, index);
				postfix = curStr.substring(index + 1, curStr.length());
				curStr = prefix + " " + postfix;
			}
		}
		return curStr;
	}

	/**
	 * Logs an error to the PDT error log.
	 * 
	 * @param e The error to log
	 */
	public static final void logError(Exception e) {
		logString(null, e.getMessage() != null ? e.getMessage() : e.toString(), IStatus.ERROR, e);
	}

	/**
	 * Outputs text to the Eclipse error log. The elapsed time will also be logged along with
	 * <code>text</code> if timing has been enabled. See
	 * <code>getTiming()</code> for more information.
	 * 
	 * @param text Text to log
	 */
	public static final synchronized void logString(Object originator, String text, int severity) {
		logString(originator, text, severity, null);
	}

	public static final synchronized void logString(Object originator, String text, int severity, Exception e) {
		StringBuffer buffer = new StringBuffer(getTiming());
		buffer.append(" [" + Thread.currentThread().getName() + "]"); //$NON-NLS-1$ //$NON-NLS-2$

		if (originator != null) {
			buffer.append(getBaseName(originator));
		}

		buffer.append(" "); //$NON-NLS-1$
		buffer.append(text);

		IStatus sts = new Status(severity, "com.ibm.debug.pdt.core", 0, buffer.toString(), e); //$NON-NLS-1$

		try {
			PDTCorePlugin.getInstance().getLog().log(sts);
		} catch (NullPointerException ex) {
		}
	}

	/**
	 * Convenience method that uses <code>IStatus.INFO</code> as the severity level of the
	 * message.
	 */
	public static final synchronized void logString(Object originator, String text) {
		logString(originator, text, IStatus.INFO);
	}

	/**
	 * Logs when events are received from the engine. The occurrence of the
	 * event is logged along with the class name and hash code of the object that was the target of
	 * the event, including the elapsed time between the last event and this when timing is enabled.
	 * A stack trace is included when event stack logging is enabled.
	 * 
	 * @param text Text to log
	 * @param originator The target object upon which the event occurred
	 * @see PDTCoreUtils#logString(Object, String)
	 */
	public static final void logEvent(String text, Object originator) {
		String msgText = "EVENT(" + getBaseName(originator) + " <" + originator.hashCode() + ">)-> " + text;

		if (PDTCorePlugin.fLogEventStack) {
			logString(null, msgText, IStatus.INFO, new Exception(msgText));
		} else {
			logString(null, msgText);
		}
	}

	/**
	 * Gets the base name of a class, not including the package name, for a given object.
	 * 
	 * @param obj The object we wish to get the base name of
	 * @return The base name of the class for <code>obj</code>
	 */
	public static final String getBaseName(Object obj) {
		if (obj == null) {
			return "NULL";
		}

		String qualifiedClassName = obj.getClass().getName();
		return qualifiedClassName.substring(qualifiedClassName.lastIndexOf(".") + 1);
	}

	/**
	 * Returns the debug model identifier.
	 * 
	 * @return The model identifier
	 */
	public static final String getModelIdentifier() {
		return "com.ibm.debug.pdt"; //$NON-NLS-1$
	}

	/**
	 * Restarts the timer.
	 */
	public static final void resetTiming() {
		PDTCorePlugin.fElapsedTime = System.currentTimeMillis();
	}

	/**
	 * If timing is enabled, returns the time elapsed since the last call in milliseconds,
	 * padded to a fixed width, and sets <code>fElapsedTime</code> to the current time.
	 * 
	 * @return The elapsed time, or an empty string if timing is disabled
	 */
	public static final String getTiming() {
		if (PDTCorePlugin.fTiming) {
			long currTime = System.currentTimeMillis();
			String msg = String.valueOf(currTime - PDTCorePlugin.fElapsedTime);

			switch (msg.length()) {
			case 1:
				msg = "    " + msg;
				break;
			case 2:
				msg = "   " + msg;
				break;
			case 3:
				msg = "  " + msg;
				break;
			case 4:
				msg = " " + msg;
				break;
			}

			msg = "[" + msg + "ms] ";
			PDTCorePlugin.fElapsedTime = currTime;
			return msg;
		}

		return "";
	}

	/**
	 * Utility method to get the location of the profile save restore files.
	 * 
	 * @return The location where the profile save files are stored
	 */
	public static String getProfileSaveRestoreLocation() {
		IPath path = getProfileSaveRestorePath();
		File saveDir = path.toFile();
		if (!saveDir.exists()) {
			saveDir.mkdir();
		}
		return path.toOSString();
	}

	/**
	 * Utility method to get the profile save restore dir.
	 * 
	 * @return The profile save restore dir
	 */
	public static IPath getProfileSaveRestorePath() {
		IPath path = PDTCorePlugin.getInstance().getStateLocation();
		path = path.append("profiles");//$NON-NLS-1$
		return path;
	}

	/**
	 * Returns the error message to display for restore errors.
	 * 
	 * @param objToRestore the On disk archive file that is being restored.
	 * @param directMethod True if the restore is being performed using the direct method, False if using the migration method.
	 * @param ex The exception thrown
	 * @return The error message
	 */
	public static String getRestoreErrorMsg(ISaveRestore objToRestore, boolean directMethod, Exception ex) {
		String objClassName = objToRestore.getClass().getSimpleName();
		String fileName = objToRestore.getFileName();
		String restoreMethod = directMethod ? "direct" : "migration";
		String errorMsg = ex.getMessage()==null ? ex.toString() : ex.getMessage();
		return String.format(" Cannot restore %s from %s (%s method) [%s]", objClassName, fileName, restoreMethod, errorMsg);
	}

	/**
	 * Returns the error message to display for save errors.
	 * 
	 * @param objToSave the On disk archive file that is being saved to.
	 * @param ex The exception thrown
	 * @return The error message
	 */
	public static String getSaveErrorMsg(ISaveRestore objToSave, Exception ex) {
		String objClassName = objToSave.getClass().getSimpleName();
		String fileName = objToSave.getFileName();
		String errorMsg = ex.getMessage()==null ? ex.toString() : ex.getMessage();
		return String.format(" Cannot save %s to %s [%s]", objClassName, fileName, errorMsg);
	}

	/**
	 * Translates the zero-based line number <code>lineNumber</code> to a statement number
	 * using the prefixes in <code>viewFile</code>.
	 * 
	 * @param viewFile The source file in which to look for the specified line number
	 * @param lineNumber The zero-based line number to translate to a statement number
	 * @return The statement number corresponding to <code>lineNumber</code>, or
	 *         <code>null</code> if <code>lineNumber</code> is negative or its line cannot be fetched
	 */
	public static String getStatementNumberFromLine(ViewFile viewFile, int lineNumber) {
		if (lineNumber < 0) {
			return null;
		}
		Line line = viewFile.getLine(lineNumber);
		if (line == null) {
			return null;
		}
		return line.getPrefix(viewFile.getPrefixLength());
	}

	public static IRemoteEnginePathContainer getDebugEnginePathContainer(final ISourceLookupDirector director) {
		if (director == null) {
			return null;
		}
		ISourceContainer containers[] = director.getSourceContainers();
		if (containers == null) {
			return null;
		}
		for (int i = 0; i < containers.length; i++) {
			if (containers[i] instanceof IRemoteEnginePathContainer) {
				return (IRemoteEnginePathContainer) containers[i];
			}
		}
		return null;
	}

	/**
	 * @see IFolder#create
	 */
	static public void mkDir(IFolder folder) throws CoreException {
		if (folder == null || folder.exists()) {
			return;
		}

		IResource parent = folder.getParent();
		if (parent.getType() == IResource.FOLDER) {
			mkDir((IFolder) parent);
		}
		folder.create(true, true, null);
	}

	public static boolean isSourceLineBreakpoint(IBreakpoint bp) {
		try {
			if (bp instanceof GenericLineBreakpoint) {
				return true;
			}

			/*
			 * check the adapters
			 */
			IConfigurationElement[] sourceBPAdapters = PDTCorePlugin.getSourceBreakpointAdapters();
			if (sourceBPAdapters == null) {
				return false;
			}

			for (int i = 0; i < sourceBPAdapters.length; i++) {
				Object adapterClass = sourceBPAdapters[i].createExecutableExtension("class");
				if (adapterClass instanceof ISourceBreakpointAdapter &&
						((ISourceBreakpointAdapter) adapterClass).isSourceLineBreakpoint(bp)) {
					return true;
				}
			}

		} catch (CoreException e) {
			return false;
		}
		return false;
	}

	public static boolean isSourceEntryBreakpoint(IBreakpoint bp) {
		return bp instanceof PICLSourceEntryBreakpoint;
	}

	/**
	 * Deletes all saved PICL debugger persistent profile archive files
	 * and any legacy debugger profile archive files.
	 */
	public static void deleteDebuggerPersistentProfiles() {
		DebuggerPersistentProfile.getDefaultDeleter().deleteAllSavedDebuggerProfiles();
		DebuggerProfileMigrator.deleteAllOldSavedDebuggerProfiles();
	}

	/**
	 * Recursively delete files from the specified directory.
	 * If directory is a file, it is deleted.
	 * 
	 * @param directory File to delete. Directory or file.
	 */
	public static void deleteFiles(File directory) {
		File files[] = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			}
			file.delete();
		}
	}

	public static void setMarkerLineNumber(final IMarker marker, final int lineNumber) throws CoreException {
		// look at the existing line number attribute
		int currentLineNumber = marker.getAttribute(IMarker.LINE_NUMBER, -1);

		// check if the existing equals the new, if so return, otherwise change it
		if (currentLineNumber == lineNumber) {
			return;
		}

		final IWorkspaceRunnable wr = new IWorkspaceRunnable() {
			@Override
			public void run(IProgressMonitor monitor) throws CoreException {
				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
			}
		};

		ResourcesPlugin.getWorkspace().run(wr, marker.getResource(), IWorkspace.AVOID_UPDATE, null);
	}

	/**
	 * Returns true if the input string is an address.
	 * 
	 * @param input A string
	 * @return True if the input string is an address
	 */
	public static boolean isAddress(String input) {
		Matcher m = ADDRESS_REGEX.matcher(input);
		if (m.matches()) {
			return true;
		} else {
			return false;
		}
	}

	public static Map<String, String> getEventAttributes(final ILaunchConfiguration launchConfig) throws CoreException {
		return launchConfig.getAttribute("com.ibm.debug.pdt.event_attributes", Collections.<String, String> emptyMap()); //$NON-NLS-1$
	}

	public static void setEventAttributes(final ILaunchConfiguration launchConfig, final Map<String, String> attributes, boolean saveIntoConfig) throws CoreException {
		ILaunchConfigurationWorkingCopy lcwc;

		if (launchConfig instanceof ILaunchConfigurationWorkingCopy) {
			// We already have a working copy of the launch config, so cast it
			// and use it directly.
			lcwc = (ILaunchConfigurationWorkingCopy) launchConfig;
		} else {
			// We don't already have a working copy, so get one that
			// we can work with and change the attributes of.
			lcwc = launchConfig.getWorkingCopy();
		}

		lcwc.setAttribute("com.ibm.debug.pdt.event_attributes", attributes); //$NON-NLS-1$

		if (saveIntoConfig) {
			lcwc.doSave();
		}
	}

	/**
	 * Get the view file cache folder DebugViewFiles (with the given id appended, if any)
	 * in the RemoteSystemsTempFiles project, creating it if needed.
	 * 
	 * @return the view file cache folder
	 */
	public static IFolder getViewFileCache(String Id) throws CoreException {

		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

		IProject viewFileProject = workspaceRoot.getProject("RemoteSystemsTempFiles"); //$NON-NLS-1$

		if (!viewFileProject.exists()) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", PICLMessages.PICLDebugTarget_TempDirectoryNotFound)); //$NON-NLS-1$
		}

		// Make sure the project is open
		viewFileProject.open(null);

		IPath path = viewFileProject.getProjectRelativePath();

		// Append viewfile path to RSE relative path
		path = path.append("DebugViewFiles"); //$NON-NLS-1$

		if (Id != null) {
			path = path.append(Id);
		}

		IFolder folder = viewFileProject.getFolder(path);

		mkDir(folder);

		return folder;
	}

}
