/*
 * Reads the fields shared by execution-style replies after the superclass has consumed its part of
 * the stream: thread ID, stop reason, an optional exception message found by offset in the raw
 * buffer, and an inline breakpoint list; writeEPDC dumps them in the same order.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** 
 * Common class for CommandLog and ProcessStop
 */
 
public abstract class ERepAbstractExecute extends ERepProcessStop
{
	protected ERepAbstractExecute(byte[] buffer, DataInputStream dis, EPDC_EngineSession engineSession)
		throws IOException
	{
		// The superclass reads first, so dis is positioned at the thread ID when this constructor
		// continues.
		super(buffer, dis, engineSession);

		_threadID = dis.readInt();
		_whyStop = dis.readShort();
		int offset;
		// A zero offset means no exception message; otherwise the message is read from a separate
		// stream over buffer, so dis does not move.
		if ((offset=dis.readInt()) != 0) //ExceptionMsg
		{
			OffsetDataInputStream odis = new OffsetDataInputStream(buffer, offset);
			_exceptionMsg = new EStdString(odis, engineSession);
		}

		//BreakIdList	= a list of breakpoint IDs
		int Num_Breaks = dis.readInt();
		// A negative count, such as -1, or one larger than the buffer throws before any array is
		// allocated.
		if (Num_Breaks < 0 || Num_Breaks > buffer.length)
			throw new IOException("Invalid breakpoint count: " + Num_Breaks);
		_breakpoints = new EBPList[Num_Breaks];
		for (int i=0; i < Num_Breaks; i++)
		{
			// The breakpoint entries follow inline in the stream, not through an offset.
			_breakpoints[i] = new EBPList(dis);
		}	
	}	
	

    @Override
    public void writeEPDC(DataOutputStream dos) throws IOException
    {	
    	EPDC_DumpUtils.writeVariable(dos, "DU", getThreadID());
    	EPDC_DumpUtils.writeVariable(dos, "WhyStop", 
    			EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "Why_.*", getWhyStop()));
    	EPDC_DumpUtils.writeVariable(dos, "ExceptionMessage", getExceptionMsg());
    	 
    	EBPList[] bpList = getBreakpoints();
		// An empty list writes no BreakIdList structure at all.
		if (bpList.length > 0)
		{
			EPDC_DumpUtils.beginStructure(dos, "BreakIdList");
			for (int i=0; i<bpList.length; i++)
			{
				bpList[i].writeEPDC(dos);
			}
			EPDC_DumpUtils.endStructure(dos);	
		}
    }
	
}
