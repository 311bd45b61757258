/*
 * Drives a debug session over a program that defines and calls f, and checks the modules tree the
 * target builds: one module per program, its part files, and each part's functions. A second
 * program written beside the first is added through the engine, shows up as a second module after
 * the next stop, and leaves again when removed. The tree is read through getChildren, while the
 * waits poll getChildrenNoExpand.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.PDTDebugElement;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.PICLModule;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class ModulesTest
{
	/**
	 * Joins the labels in array order as Arrays.toString gives them, so a single module reads
	 * "[main]".
	 */
	private static String labels(PDTDebugElement[] elements)
	{
		return Arrays.toString(Arrays.stream(elements).map(PDTDebugElement::getLabel).toArray());
	}

	@Test
	void modulesViewShowsPartsAndFunctionsAndProgramsComeAndGo() throws Exception
	{
		DebugSession session = DebugSession.start("main.prog", "func f\n  x = 1\nend\ncall f\ny = 2\ny = 3\n");
		// Written into the session's directory so that addProgram below can name it by file name
		// alone.
		Files.writeString(new File(session.fDir, "lib.prog").toPath(), "func g\n  z = 1\nend\nz = 0\n");
		PDTDebugTarget target = session.target();
		DebugEngine engine = target.getDebugEngine();

		PDTDebugElement[] modules = target.getModuleParent().getChildren();
		assertEquals("[main]", labels(modules));
		PDTDebugElement[] files = modules[0].getChildren();
		assertEquals("[main.prog]", labels(files));
		assertEquals("[f]", labels(files[0].getChildren()));
		assertEquals("main.prog", engine.loadParts(null, "main.prog")[0].getName());

		engine.addProgram("lib.prog", 0);
		// The added module is only asserted after this step; the wait then polls until the second
		// child is there.
		session.suspendedThread().stepOver();
		DebugSession.waitFor(() -> target.getModuleParent().getChildrenNoExpand().length == 2, "the added module");
		PICLModule lib = (PICLModule) target.getModuleParent().getChildren()[1];
		assertEquals("lib", lib.getLabel());
		assertEquals("[g]", labels(lib.getChildren()[0].getChildren()));

		// With true, the first module listed is lib rather than main, and that is the module
		// handed to removeProgram.
		Module module = engine.getProcess().getModules(true)[0];
		assertEquals("lib", module.getName());
		engine.removeProgram(module);
		DebugSession.waitFor(() -> target.getModuleParent().getChildrenNoExpand().length == 1, "the module to go");
		assertEquals("[main]", labels(target.getModuleParent().getChildren()));
		session.fLaunch.terminate();
	}
}
