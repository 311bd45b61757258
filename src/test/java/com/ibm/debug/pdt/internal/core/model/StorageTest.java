/*
 * Reads the memory block at the top frame's storage start, then follows a variable change into the
 * block and a storage write back into the program. Setting n through the variables view must fire
 * a CHANGE event for the block, which a listener waits for. Writing a byte of the block must then
 * be seen by the program at its next step.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.test.DebugSession;
import com.ibm.debug.pdt.test.InHost;

@ExtendWith(InHost.class)
public class StorageTest
{
	@Test
	void storageAtAFramesVariablesFollowsAChangeOfTheVariable() throws Exception
	{
		DebugSession session = DebugSession.start("storage.prog", "n = 4\ncount = 3\ncount = count + n\nprint count\n");
		DebuggeeThread thread = (DebuggeeThread) session.suspendedThread();
		thread.stepOver();
		// Two steps run "n = 4" and "count = 3", so both slots below hold values.
		thread.stepOver();
		PDTDebugTarget target = session.target();
		assertTrue(target.supportsStorageRetrieval());
		StackFrame frame = (StackFrame) thread.getTopStackFrame();
		// the frame's storage holds its variables, 8 bytes each, n first
		assertEquals(0x00800000L, frame.getMemoryStartAddress());
		IMemoryBlock block = target.getMemoryBlock(frame.getMemoryStartAddress(), 20);
		// 20 bytes: n's 8, count's 8, and 4 more beyond them.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0 }, block.getBytes());

		AtomicBoolean changed = new AtomicBoolean();
		IDebugEventSetListener listener = events -> {
			for (DebugEvent event : events)
				if (event.getSource() == block && event.getKind() == DebugEvent.CHANGE)
					changed.set(true);
		};
		// The block is registered with the memory block manager, as a memory view would register
		// it, before the change it must be told of.
		DebugPlugin.getDefault().getMemoryBlockManager().addMemoryBlocks(new IMemoryBlock[] { block });
		DebugPlugin.getDefault().addDebugEventListener(listener);
		try
		{
			VariablesTest.variable(frame, "n").setValue("10");
			DebugSession.waitFor(changed::get, "the memory view to be told");
			// Byte 7 is the last byte of n's slot, now 10.
			assertEquals(10, block.getBytes()[7]);
		}
		finally
		{
			DebugPlugin.getDefault().removeDebugEventListener(listener);
		}

		// Offset 15 is the last byte of count's slot, so count becomes 5; the step then runs
		// "count = count + n", 5 + 10 = 15.
		block.setValue(15, new byte[] { 5 });
		thread.stepOver();
		assertEquals("15", VariablesTest.variable(frame, "count").getValue().getValueString());
		session.fLaunch.terminate();
	}
}
