/*
 * Opens the source of a stopped frame through the launch's source lookup and searches it. In the
 * first test the engine's own text is written to a file under the target's view-file cache. Found
 * text is reported as line and column, findNext goes on from the last match and wraps to the top,
 * and switchView gives the disassembly view, whose lines carry their own text. In the second test
 * a local folder placed before the engine path in the source lookup supplies the file instead. The
 * engine path, first taken from the launch and then updated, lets the engine find added programs.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.containers.DefaultSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.DirectorySourceContainer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.core.sourcelocator.RemoteEnginePathContainer;
import com.ibm.debug.pdt.internal.core.AbstractEditorFile;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.sourcelocator.PDTLookupResult;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class SourceViewsTest
{
	/**
	 * Differs from TEXT only in its first line, so the contents show whether the local copy or the
	 * engine's text was opened.
	 */
	private static final String LOCAL = "# the local copy\nx = 1\ny = 2\nprint y\ny = y + 1\n";
	private static final String TEXT = "# source\nx = 1\ny = 2\nprint y\ny = y + 1\n";

	/** The workspace's project for the view-file cache, as the remote systems tools make it. */
	private static void tempFilesProject() throws Exception
	{
		IProject temp = ResourcesPlugin.getWorkspace().getRoot().getProject("RemoteSystemsTempFiles");
		// Created only when missing, so both tests can call this in any order.
		if (!temp.exists())
			temp.create(null);
	}

	private static String contents(IFile file) throws Exception
	{
		// Line separators are turned into "\n" so the text compares with the constants on any
		// platform.
		return new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
	}

	@Test
	void engineSourceOpensFromTheViewFileCacheSwitchesViewAndFindsText() throws Exception
	{
		tempFilesProject();
		DebugSession session = DebugSession.start("src.prog", TEXT);
		StackFrame frame = (StackFrame) session.suspendedThread().getTopStackFrame();

		PDTLookupResult result = (PDTLookupResult) ((ISourceLookupDirector) session.fLaunch.getSourceLocator()).getSourceElement(frame);
		ViewFile viewFile = result.getViewFile();
		// For engine source the lookup returns the view file as its own source file.
		assertSame(viewFile, result.getSourceFile());
		AbstractEditorFile editor = viewFile.setEditorFile(AbstractEditorFile.createEngineFile(viewFile, result.getSourceFile(), true));
		IFile file = editor.getFile();
		assertEquals(session.target().getViewFileCache().getFullPath().append("1/1/1/src.prog"), file.getFullPath());
		assertEquals(TEXT, contents(file));
		// a search of the source once its editor file is written
		Location found = viewFile.findString("y", 5, 0, true);
		assertEquals("5:1", found.getLineNumber() + ":" + found.getColumnNumber());
		// In "y = y + 1" the first y is at column 1 and the next at column 5.
		assertEquals(5, viewFile.findNext().getColumnNumber());
		assertEquals(3, viewFile.findNext().getLineNumber()); // from the top again
		assertNull(viewFile.findString("Y", 1, 0, true));
		assertNull(viewFile.findString("z", 1, 0, false));

		DebugEngine engine = session.target().getDebugEngine();
		Location disassembly = engine.switchView(new Location(viewFile, 3), engine.getDisassemblyViewInformation());
		assertEquals("0001000C  y = 2", disassembly.getViewFile().getLine(3).getText(0, engine.getEngineSession()));

		ViewFile lines = disassembly.getViewFile();
		// The disassembly view needs its own editor file before findString can search it.
		lines.setEditorFile(AbstractEditorFile.createEngineFile(lines, lines, false));
		found = lines.findString("Y", 5, 0, false);
		// Columns here count in the disassembly line's text, not in the source's.
		assertEquals("5:3", found.getLineNumber() + ":" + found.getColumnNumber());
		found = lines.findNext();
		assertEquals("5:7", found.getLineNumber() + ":" + found.getColumnNumber());
		assertEquals(3, lines.findNext().getLineNumber());
		session.fLaunch.terminate();
	}

	@Test
	void aLocalFileTakesTheEngineFilesPlaceAndTheEnginePathReachesTheEngine() throws Exception
	{
		tempFilesProject();
		// engine rather than start, because the launch is made below, after the source lookup is
		// put into the configuration.
		DebugSession session = DebugSession.engine("src.prog", TEXT);
		File local = Files.createTempDirectory("local").toFile(), libs = Files.createTempDirectory("libs").toFile();
		Files.writeString(new File(local, "src.prog").toPath(), LOCAL);
		Files.writeString(new File(libs, "lib.prog").toPath(), "z = 1\n");
		Files.writeString(new File(local, "more.prog").toPath(), "z = 2\n");
		ILaunchConfigurationWorkingCopy config = session.config("src.prog");
		// as the source lookup tab stores it: a local folder before the engine path and the defaults
		ISourceLookupDirector director = (ISourceLookupDirector) DebugPlugin.getDefault().getLaunchManager()
				.newSourceLocator("com.ibm.debug.pdt.core.sourceLocator");
		director.initializeDefaults(config);
		director.setSourceContainers(new ISourceContainer[] { new DirectorySourceContainer(local, false),
				new RemoteEnginePathContainer(libs.getPath()), new DefaultSourceContainer() });
		// Storing the director's memento in the configuration makes the launch build its source
		// lookup from these containers.
		config.setAttribute(ILaunchConfiguration.ATTR_SOURCE_LOCATOR_MEMENTO, director.getMemento());
		session.fLaunch = config.launch(ILaunchManager.DEBUG_MODE, null);
		StackFrame frame = (StackFrame) session.suspendedThread().getTopStackFrame();

		PDTLookupResult result = (PDTLookupResult) ((ISourceLookupDirector) session.fLaunch.getSourceLocator()).getSourceElement(frame);
		ViewFile viewFile = result.getViewFile();
		AbstractEditorFile editor = viewFile.setEditorFile(AbstractEditorFile.createEngineFile(viewFile, result.getSourceFile(), true));
		assertSame(editor, viewFile.getEditorFile());
		// The directory container comes first, so the local src.prog is found before the engine's
		// text, and its contents are LOCAL.
		assertTrue(editor.isFileLocal());
		assertEquals(LOCAL, contents(editor.getFile()));

		PDTDebugTarget target = session.target();
		target.getDebugEngine().addProgram("lib.prog", 0); // on the engine path given at the start
		target.getDebugEngine().updateEnginePaths(local.getPath());
		target.getDebugEngine().addProgram("more.prog", 0); // on the updated path
		session.suspendedThread().stepOver();
		// Three modules: src.prog plus the two programs added from the two engine paths.
		DebugSession.waitFor(() -> target.getModuleParent().getChildrenNoExpand().length == 3, "the added modules");
		session.fLaunch.terminate();
	}
}
