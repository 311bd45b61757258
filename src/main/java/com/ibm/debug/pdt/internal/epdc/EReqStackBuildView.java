/*
 * Encodes and decodes the request to build the stack view for one frame. A request built locally
 * holds the stack entry and writes either its ID or its index, as the session's useStackEntryIndex
 * chooses. A decoded request keeps only the raw frame number read from the stream.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqStackBuildView extends EPDC_Request
{
	private int _threadID;
	private ERepGetNextStackEntry _stackEntry = null;
	private int _stackFrameID;

	public EReqStackBuildView(int aThreadID, ERepGetNextStackEntry stackEntry, EPDC_EngineSession s)
	{
		super(IEPDCConstants.Remote_StackBuildView, s);
		this._threadID = aThreadID;
		this._stackEntry = stackEntry;
	}

	void output(DataOutputStream s)
			throws IOException
	{
		super.output(s);
		s.writeInt(this._threadID);
		int framenum = this._stackEntry.getId();
		// When the session selects index mode, the entry's index replaces its ID in the frame
		// field.
		if (this._stackEntry.getEPDCEngineSession().useStackEntryIndex())
		{
			framenum = this._stackEntry.getIndex();
		}
		s.writeInt(framenum);
	}

	EReqStackBuildView(byte[] aBuf, DataInputStream s, EPDC_EngineSession aSession)
			throws IOException
	{
		super(aBuf, s, aSession);
		this._threadID = s.readInt();
		this._stackFrameID = s.readInt();
	}

	/**
	 * Used by the dump. It returns the entry's ID when an entry is held, and otherwise the decoded
	 * frame number.
	 */
	private int getStackFrameID()
	{
		if (this._stackEntry == null) {
			return this._stackFrameID;
		} else {
			return this._stackEntry.getId();
		}
	}

	/**
	 * The thread ID plus the frame number, at 4 bytes each.
	 */
	private static final int FIXED_LENGTH = 8;

	int getFixedLen()
	{
		return FIXED_LENGTH + super.getFixedLen();
	}

	public void writeEPDC(DataOutputStream aStream)
			throws IOException
	{
		EPDC_DumpUtils.writeVariable(aStream, "Thread ID", this._threadID);
		EPDC_DumpUtils.writeVariable(aStream, "Stack_Frame_ID", getStackFrameID());
	}

	public String getDescription()
	{
		return "Get stack information";
	}
}
