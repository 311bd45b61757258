/*
 * Base class for execute requests such as step, resume, run-to-location and the fork-follow modes,
 * sent with the Remote_Execute code. It carries a thread ID, a "how" byte, a view and a step
 * count. One constructor builds an outgoing request. The other rebuilds a request from a stream,
 * reading the fields in the same order that output writes them. getFixedLen must stay in step with
 * those written bytes, and writeEPDC and getDescription turn the how byte into text through
 * HOW_TYPES.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class EReqAbstractExecute extends EPDC_Request
{
	/**
	 * Thread the engine should run or step; it is written first in the request body.
	 */
	private int				_threadID;
	/**
	 * Kind of execution, one of the codes listed in HOW_TYPES.
	 */
	private byte			_how;
	private EStdView		_viewID;
	/**
	 * Count of steps to perform; locally built requests always start at 1.
	 */
	private int				_numberSteps;

	private static final int FIXED_LENGTH = 10;

	/**
	 * Maps each how code (1 to 14) to a readable name for dumps and getDescription.
	 */
	private static final EPDC_DumpUtils.NameVal[] HOW_TYPES = new EPDC_DumpUtils.NameVal[] {
														new EPDC_DumpUtils.NameVal(1, "Step debug"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(2, "Step over"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(3, "Step into"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(4, "Step return"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(5, "Resume"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(6, "Examine exception"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(7, "Jump to location"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(8, "Run to location"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(9, "Undo (not used)"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(10, "Step exception"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(11, "Run exception"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(12, "Fork follow child"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(13, "Fork follow parent"), //$NON-NLS-1$
														new EPDC_DumpUtils.NameVal(14, "Fork follow both") //$NON-NLS-1$
														};

	/**
	 * Builds an outgoing request for a single step, with _immediate set to false.
	 */
	EReqAbstractExecute(int threadID, byte how, EStdView stdView, EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_Execute, engineSession);

		_threadID		= threadID;
		_how			= how;
		_viewID			= stdView;
		_numberSteps	= 1;
		_immediate		= false;
	}

	/**
	 * Reads the body in the order output writes it: int thread, how byte, one pad byte, view, int
	 * steps.
	 */
	EReqAbstractExecute(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
	{
		super(byteBuffer, dataInputStream, engineSession);

		_threadID	= dataInputStream.readInt();
		_how		= dataInputStream.readByte();

		/* skip over reserved area that is put in for alignment */
		dataInputStream.skipBytes(1);

		// The view reads its own fields, so the step count must be read after it to stay aligned.
		_viewID			= new EStdView(dataInputStream);
		_numberSteps	= dataInputStream.readInt();
	}

	@Override
	void output(DataOutputStream dataOutputStream) throws IOException
	{
		// The base header has to be written before the body fields.
		super.output(dataOutputStream);

		dataOutputStream.writeInt(_threadID);
		dataOutputStream.writeByte(_how); 	  /* how to step */

		/* set reserved area to zeros for alignment */
		dataOutputStream.writeByte(0); 	/* Pad out to fullword alignment */
		// The pad byte before the view keeps it on a fullword boundary after the 4-byte thread ID
		// and the 1-byte how.
		_viewID.output(dataOutputStream);
		dataOutputStream.writeInt(_numberSteps);
	}

	@Override
	int getFixedLen()
	{
		// The 22 body bytes cover the thread ID (4), how (1), pad (1), the view and the step count
		// (4) that output writes.
		return 22 + super.getFixedLen();
	}

	@Override
	int getVarLen()
	{
		return super.getVarLen();
	}


	@Override
	public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
	{
		EPDC_DumpUtils.writeVariable(dataOutputStream, "Thread", _threadID); //$NON-NLS-1$
		// Unknown how codes are passed to getAttrbuteName unchanged, so the dump depends on how
		// that method handles a miss.
		EPDC_DumpUtils.writeVariable(dataOutputStream, "How", EPDC_DumpUtils.getAttrbuteName(HOW_TYPES, _how)); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dataOutputStream, "Nsteps", _numberSteps); //$NON-NLS-1$

		// A request whose view is null is dumped with the literal NULL rather than a nested
		// structure.
		if ( _viewID != null )
		{
			EPDC_DumpUtils.beginStructure(dataOutputStream, "RView"); //$NON-NLS-1$
			_viewID.writeEPDC(dataOutputStream);
			EPDC_DumpUtils.endStructure(dataOutputStream);
		}
		else
		{
			EPDC_DumpUtils.writeVariable(dataOutputStream, "RView", "NULL"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	// Get the ID of the thread on which this request must operate.
	public final int getThreadID()
	{
		return _threadID;
	}

	public final byte getHow()
	{
		return _how;
	}

	@Override
	public String getDescription()
	{
		// Linear search of HOW_TYPES; for example, how 5 gives "Resume".
		for (EPDC_DumpUtils.NameVal howType : HOW_TYPES)
		{
			if (howType.fVal == _how)
			{
				return howType.fName;
			}
		}
		// Returned when the how byte matches no entry in HOW_TYPES, for example 0 or 15.
		return "*unknown*"; //$NON-NLS-1$
	}
}
