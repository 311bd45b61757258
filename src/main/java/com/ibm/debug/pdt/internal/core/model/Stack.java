/*
 * Models one thread's call stack as a list of StackFrame objects, with the oldest frame first and
 * the top frame last, built from engine stack replies. change takes a reply listing entries from
 * the oldest changed depth upward. It trims the list to the new size, then walks the entries,
 * reusing a frame that canRepresent its entry or replacing it with a new one. Removed and replaced
 * frames are cleaned up. When the list is empty, a single placeholder frame stands in for the top
 * and for the frame array.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.EmptyStackFrame;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ECPStack;
import com.ibm.debug.pdt.internal.epdc.ERepGetNextStackEntry;
import com.ibm.debug.pdt.internal.epdc.EReqStackFree;

import java.util.LinkedList;
import java.util.List;

public class Stack extends DebugModelObject
{
	private DebuggeeThread _owningThread;

	/**
	 * Index 0 is the oldest frame and the last index is the top frame.
	 */
	private List<StackFrame> _stackFrames;

	/**
	 * One slot per Stack, holding the placeholder this stack returns while it is empty.
	 */
	private final StackFrame[]	_emptyStackFrames = new StackFrame[1];
	
	Stack(DebuggeeThread owningThread, ECPStack epdcStack, DebugEngine debugEngine)
	{
		super(debugEngine);
		
		_stackFrames = new LinkedList<StackFrame>();
	
		if (PDTCorePlugin.fModel)
		{
			StringBuilder msg = new StringBuilder();
			
			msg.append("Creating Stack : DUID=").append(owningThread.getId());
			PDTCoreUtils.logString(this, msg.toString());
		}

		_owningThread = owningThread;
		change(epdcStack);
	}

	
	public DebuggeeThread getThread()
	{
		return _owningThread;
	}

	synchronized void change(ECPStack epdcStack)
	{
		if (PDTCorePlugin.fModel)
		{	
			PDTCoreUtils.logString(this, ".change()");
		}
		
		ERepGetNextStackEntry[] stackEntries = epdcStack.getStackEntries();
		
		if (stackEntries.length == 0 )
		{	
			// An empty reply only replaces the placeholder and leaves the frame list as it is.
			_emptyStackFrames[0] = new EmptyStackFrame(_owningThread, getDebugEngine());
		}
		else
		{			
			// The oldest changed entry is counted from 1. For example, with oldest changed entry 3
			// and 2 entries, firstChange is 2 and stackSize is 4: frames 0 and 1 are kept, frames
			// 2 and 3 are updated, and frame 3 is the top.
			int firstChange = epdcStack.getOldestChangedEntry() - 1;

			int stackSize = firstChange + stackEntries.length;

			// This only shrinks the list. Growth happens through setStackFrame appending at depths
			// past the end.
			setStackSize(stackSize);
			
			int depth = firstChange;	
			
			for (ERepGetNextStackEntry stackEntry : stackEntries)
			{	
				StackFrame current;
				
				if (depth < _stackFrames.size())
				{
					current = _stackFrames.get(depth);
				}
				else
				{
					current = null;
				}
				
				updateStackFrame(current, stackEntry, depth, (depth == stackSize -1) );
				
				depth++;
			}
		}
	}

	public void updateStackFrame( StackFrame sf, ERepGetNextStackEntry stkEntry, int depth, boolean top)
	{
		if (top)
		{
			// Only the top frame's entry is given the thread's views.
			stkEntry.setViewInfo(_owningThread.getEStdViews());
		}
		
		if (sf != null && sf.canRepresent(stkEntry))
		{
			sf.change(stkEntry);
		}
		else 
		{
			setStackFrame(depth, new StackFrame(_owningThread, this, stkEntry, getDebugEngine()) );
		}	
	}
	
	
	public synchronized void updateTopStackFrame()
	{
		StackFrame tsf = getTopStackFrame();
		
		if (tsf instanceof EmptyStackFrame)
		{
			_emptyStackFrames[0] = new EmptyStackFrame(_owningThread, getDebugEngine());
		}
		else
		{
			// Runs a copy of the top frame's own entry back through updateStackFrame as the top,
			// so the frame picks up the thread's current views.
			ERepGetNextStackEntry newStkEntry = new ERepGetNextStackEntry(tsf.getEpdcStackEntry());
			updateStackFrame(tsf, newStkEntry, _stackFrames.size()-1, true );
		}
	}
		
	private synchronized void setStackSize(int size)
	{
		while (size < _stackFrames.size() )
		{
			// Frames are removed from the top end one at a time, and each is cleaned up.
			removeStackFrame(_stackFrames.size() -1);
		}
	}

	private synchronized int removeStackFrame(int depth) 
	{
		if (PDTCorePlugin.fModel)
		{
			PDTCoreUtils.logString(this, String.format(".removeStackFrame(<index> %d)", depth) );
		}

		if (_stackFrames.size() > depth)
		{		
			StackFrame removed = _stackFrames.remove(depth);
			if (removed != null )
			{
				removed.doCleanup();
			}
		}

		return _stackFrames.size();
	}

	private synchronized int setStackFrame(int depth, StackFrame to) 
	{
		if (PDTCorePlugin.fModel)
		{
			PDTCoreUtils.logString(this, String.format(".setStackFrame(<index> %d, <StackFrame> %d)", depth, to.getId()));
		}

		// Any depth at or past the end appends, so callers must fill depths in order. change does
		// this by walking upward from firstChange.
		if (depth >= _stackFrames.size())
		{
			_stackFrames.add(to);
			return _stackFrames.size() -1 ;
		}
		else
		{		
			StackFrame replaced = _stackFrames.set(depth, to);
			
			if (replaced != null)
			{
				replaced.doCleanup();
			}
			
			return depth;
		}
	}
	
	public void freeStack() throws EngineRequestException 
	{
		// Asks the engine to free this thread's stack. The local frame list is not changed.
		EReqStackFree request = new EReqStackFree(_owningThread.getId(), getEngineSession());
		getDebugEngine().processRequest(request);
	}
	
	
	public synchronized StackFrame getTopStackFrame()
	{
		return _stackFrames.isEmpty()? _emptyStackFrames[0] : _stackFrames.get(_stackFrames.size()-1);
	}

	public synchronized StackFrame[] getStackFrames()
	{	
		// When empty, this returns this stack's placeholder array itself rather than a copy.
		return _stackFrames.isEmpty() ? _emptyStackFrames : _stackFrames.toArray(new StackFrame[0]);
	}
	

	protected void doCleanupDetails() 
	{
	}

}
