/*
 * Checks the locals the variables view shows for the top frame after each step, along with their
 * change marks and their sorting. It then checks changing a value, switching its representation
 * and monitoring an aggregate, and last the globals. Every read goes through the locals and
 * variable helpers, which first make the frame the plugin's current selection. Each test starts
 * its own session and terminates its launch at the end.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class VariablesTest
{
	@Test
	void localsFollowEachStepAndAreSortedOnRequest() throws Exception
	{
		DebugSession session = DebugSession.start("locals.prog", "z = 1\na = 2\nz = z + 5\nprint z\n");
		DebuggeeThread thread = (DebuggeeThread) session.suspendedThread();
		thread.stepOver();
		// A local appears only once its line has run, so after one step there is only z.
		assertEquals("z=1", locals(thread.getTopStackFrame()));
		thread.stepOver();
		assertEquals("z=1 a=2", locals(thread.getTopStackFrame()));
		thread.stepOver();
		// "z = z + 5" makes z 6, and the star marks the change at this stop.
		assertEquals("z=6* a=2", locals(thread.getTopStackFrame()));
		// Sorting is a plugin-wide setting, so it is switched back in finally for the tests that
		// follow.
		PDTCorePlugin.setSortLocals(true);
		try
		{
			assertEquals("a=2 z=6*", locals(thread.getTopStackFrame()));
		}
		finally
		{
			PDTCorePlugin.setSortLocals(false);
		}
		// the engine offers no local filters: none are asked for, and all locals are shown
		assertEquals(0, thread.getDebugEngine().getLocalFilters().length);
		session.fLaunch.terminate();
	}

	@Test
	void changedValueIsUsedByTheProgramAndShownInTheChosenRepresentation() throws Exception
	{
		DebugSession session = DebugSession.start("change.prog", "n = 4\nn = n + 1\nprint n\n");
		DebuggeeThread thread = (DebuggeeThread) session.suspendedThread();
		thread.stepOver();
		IVariable n = variable(thread.getTopStackFrame(), "n");
		assertTrue(n.supportsValueModification());
		// The new value replaces 4 before "n = n + 1" runs, so the next step gives 11.
		n.setValue("10");
		assertEquals("10", n.getValue().getValueString());
		// A value that is not a number is refused with a DebugException, and n keeps 10.
		DebugException refused = assertThrows(DebugException.class, () -> n.setValue("ten"));
		assertEquals("Not a number: ten", refused.getMessage());
		thread.stepOver();
		ExprNodeBase node = (ExprNodeBase) variable(thread.getTopStackFrame(), "n");
		assertEquals("11", node.getValue().getValueString());

		assertEquals("Decimal", node.getCurrentRepresentation().getName());
		for (Representation rep : node.getRepresentations())
			if (rep.getName().equals("Hexadecimal"))
				node.changeRepresentation(rep, true);
		// Fetched again after the change: the new node still has Hexadecimal, and 11 reads as 0xB.
		node = (ExprNodeBase) variable(thread.getTopStackFrame(), "n");
		assertEquals("Hexadecimal", node.getCurrentRepresentation().getName());
		assertEquals("0xB", node.getValue().getValueString());

		// a name of an active call is an aggregate: its variables are the node's children
		thread.monitorExpression(thread.getLocation(), "main");
		ExpressionBase main = session.target().getDebugEngine().getProcess().getMonitoredExpressions()[0];
		assertTrue(main.getRootNode().getValue().hasVariables());
		IVariable[] members = main.getRootNode().getValue().getVariables();
		assertEquals(1, members.length);
		assertEquals("n", members[0].getName());
		assertEquals("11", members[0].getValue().getValueString());
		session.fLaunch.terminate();
	}

	@Test
	void globalsAreTheMainsVariablesAndCanBeMonitoredFromAnyFrame() throws Exception
	{
		DebugSession session = DebugSession.start("globals.prog", "n = 4\ncount = 3\ncall f\nfunc f\n  x = 1\nend\n");
		DebuggeeThread thread = (DebuggeeThread) session.suspendedThread();
		thread.stepOver();
		thread.stepOver();
		thread.stepInto();
		// Read after stepping into f, and the globals are main's variables n and count, in the
		// order they were set.
		GlobalVariable[] globals = thread.getDebugEngine().getGlobalVariables();
		assertEquals(2, globals.length);
		assertEquals("n", globals[0].getName());
		assertEquals("count", globals[1].getExpression());
		// The monitor is created at f's location, yet count evaluates to main's value 3.
		thread.monitorExpression(thread.getLocation(), globals[1].getExpression());
		ExpressionBase count = thread.getProcess().getMonitoredExpressions()[0];
		assertEquals("3", count.getRootNode().getValue().getValueString());
		// the engine lists no global symbols: none are asked for
		assertEquals(0, thread.getDebugEngine().getGlobalSymbols().length);
		session.fLaunch.terminate();
	}

	/** The locals of a frame as the variables view shows them once the frame is selected: name=value, * if changed. */
	static String locals(IStackFrame frame) throws Exception
	{
		// The frame is selected first, as in the variable helper, before its variables are read.
		PDTCorePlugin.getInstance().setCurrentSelection(frame);
		StringBuilder text = new StringBuilder();
		for (IVariable variable : frame.getVariables())
			text.append(text.length() == 0 ? "" : " ").append(variable.getName()).append('=')
					.append(variable.getValue().getValueString()).append(variable.hasValueChanged() ? "*" : "");
		return text.toString();
	}

	/**
	 * Returns the first variable of the frame with exactly this name, and fails the test with an
	 * AssertionError when there is none.
	 */
	static IVariable variable(IStackFrame frame, String name) throws Exception
	{
		PDTCorePlugin.getInstance().setCurrentSelection(frame);
		for (IVariable variable : frame.getVariables())
			if (variable.getName().equals(name))
				return variable;
		throw new AssertionError("no variable " + name);
	}
}
