/*
 * Steps a program that raises n by one per line and follows a monitor on n through the target's
 * monitor parent. A failed evaluation throws and adds nothing. A disabled monitor keeps its last
 * value while the program runs, and enabling it again fetches the current one. A hover evaluation
 * at the same location is kept out of the monitors, and removing the monitor empties both the
 * monitor parent and the process's list.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.PICLMonitorParent;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class MonitoredExpressionsTest
{
	@Test
	void monitorFollowsTheProgramUntilDisabledOrRemovedAndHoverEvaluates() throws Exception
	{
		DebugSession session = DebugSession.start("monitor.prog", "n = 1\nn = n + 1\nn = n + 1\nn = n + 1\nprint n\n");
		DebuggeeThread thread = (DebuggeeThread) session.suspendedThread();
		// One step runs "n = 1", so n is defined when the monitor is created and reads 1.
		thread.stepOver();
		PICLMonitorParent monitors = session.target().getMonitorParent();
		thread.monitorExpression(thread.getLocation(), "n");
		assertEquals(1, monitors.getChildrenNoExpand().length);
		ExpressionBase n = (ExpressionBase) monitors.getChildrenNoExpand()[0];
		assertEquals("n", n.getLabel());
		assertEquals("1", value(n));
		thread.stepOver();
		assertEquals("2", value(n));

		EngineRequestErrorException error = assertThrows(EngineRequestErrorException.class,
				() -> thread.monitorExpression(thread.getLocation(), "nothing"));
		assertEquals("Cannot evaluate nothing: undefined variable nothing", error.getMessage());
		assertEquals(1, monitors.getChildrenNoExpand().length);

		n.disable();
		assertFalse(n.isEnabled());
		// This step runs the second "n = n + 1", making n 3, yet the disabled monitor still reads
		// 2 until enable on the next line refreshes it.
		thread.stepOver();
		assertEquals("2", value(n));
		n.enable();
		assertTrue(n.isEnabled());
		assertEquals("3", value(n));

		// n is 3 here, so the hover reads 4.
		ExpressionBase hover = thread.evaluateExpression(thread.getLocation(), "n + 1", 1, 10, true);
		assertEquals("4", value(hover));
		assertEquals(1, monitors.getChildrenNoExpand().length);

		n.remove();
		assertEquals(0, monitors.getChildrenNoExpand().length);
		assertEquals(0, thread.getProcess().getMonitoredExpressions().length);
		session.fLaunch.terminate();
	}

	/**
	 * Text of the expression's root value as the monitors view would show it.
	 */
	private static String value(ExpressionBase expression) throws Exception
	{
		return expression.getRootNode().getValue().getValueString();
	}
}
