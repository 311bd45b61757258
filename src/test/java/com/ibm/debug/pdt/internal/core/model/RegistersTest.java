/*
 * Checks the single "Program state" register group of the top frame against a program that steps
 * over a line and then into f. Each register reads name=value with a star when hasValueChanged
 * reports a change at the last stop, and the values are read-only.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.eclipse.debug.core.model.IRegister;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class RegistersTest
{
	@Test
	void registersOfTheFramesGroupFollowTheProgramAndMarkTheirChanges() throws Exception
	{
		DebugSession session = DebugSession.start("registers.prog", "n = 1\ncall f\nprint n\nfunc f\n  x = 2\nend\n");
		IThread thread = session.suspendedThread();
		IRegisterGroup[] groups = thread.getTopStackFrame().getRegisterGroups();
		assertEquals(1, groups.length);
		assertEquals("Program state", groups[0].getName());
		assertEquals("LINE=1 PC=00010004 DEPTH=1 FP=00800000", registers(thread.getTopStackFrame()));
		assertFalse(groups[0].getRegisters()[0].supportsValueModification());

		thread.stepOver();
		// Only LINE and PC change on a step within the same frame, so DEPTH and FP carry no star.
		assertEquals("LINE=2* PC=00010008* DEPTH=1 FP=00800000", registers(thread.getTopStackFrame()));
		thread.stepInto();
		assertEquals("LINE=5* PC=00010014* DEPTH=2* FP=00801000*", registers(thread.getTopStackFrame()));
		session.fLaunch.terminate();
	}

	/** The registers of a frame's groups: name=value, * if the value changed at the last stop. */
	private static String registers(IStackFrame frame) throws Exception
	{
		// Groups and registers are joined in the order the frame returns them, one space apart
		// with none before the first.
		StringBuilder text = new StringBuilder();
		for (IRegisterGroup group : frame.getRegisterGroups())
			for (IRegister register : group.getRegisters())
				text.append(text.length() == 0 ? "" : " ").append(register.getName()).append('=')
						.append(register.getValue().getValueString()).append(register.hasValueChanged() ? "*" : "");
		return text.toString();
	}
}
