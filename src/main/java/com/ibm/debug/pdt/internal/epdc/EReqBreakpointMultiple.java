/*
 * Batches several location breakpoint requests into one Remote_BreakpointLocation request.
 * addRequest fills the list. output writes the base header, a short of 6, the count, a table of
 * per-request offsets and then each request's own bytes. getFixedLen and getVarLen size that
 * layout so the offsets line up, and clearRequests empties the list so the object can be filled
 * again.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.runtime.Assert;

public class 									EReqBreakpointMultiple 
		extends EPDC_Request
		implements IMultiRequest
{
	private ArrayList<EReqBreakpointLocation> 	fBreakpointRequests 	= new ArrayList<EReqBreakpointLocation>();
	
	EReqBreakpointMultiple(byte[] buff, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{	
		super(buff, in, engineSession);
	}
	
	public EReqBreakpointMultiple(EPDC_EngineSession engineSession)
	{
		super(IEPDCConstants.Remote_BreakpointLocation, engineSession);
	}
	
	/**
	 * The cast throws for anything but EReqBreakpointLocation. The assert caps the list at MAXREQUESTS
	 * requests.
	 */
	public void addRequest(EPDC_Request request)
	{
		Assert.isTrue(fBreakpointRequests.size() < MAXREQUESTS, 
				"Maximum number of requests exceeded");
		
		fBreakpointRequests.add((EReqBreakpointLocation) request);		
	}
	
	public boolean isEmpty()
	{
		return fBreakpointRequests.isEmpty();
	}
	
	public int getNumRequests()
	{
		return fBreakpointRequests.size();
	}
	
	public void clearRequests()
	{
		fBreakpointRequests.clear();
		// Resets the stored total so it no longer counts the removed requests.
		setTotalBytes(0);
	}
	
	public void writeEPDC(DataOutputStream bos) throws IOException
	{		
	}
	
	void output(DataOutputStream out) throws IOException
	{		
		super.output(out);
		out.writeShort(6);
		out.writeInt(fBreakpointRequests.size());
		
		// Offsets start after the whole fixed part: with F from getFixedLen(), two requests of 40
		// and 60 bytes get offsets F and F+40.
		int offset = getFixedLen();
		for (EReqBreakpointLocation request : fBreakpointRequests)
		{
			out.writeInt(offset);
			offset += request.getTotalBytes();  
		}	

		// Bodies are written in list order, the same order as the offset table, so each offset
		// points at its own request.
		for (EReqBreakpointLocation request : fBreakpointRequests)
		{
			request.output(out);
		}	
	}
	
	int getFixedLen()
	{
		// 2 bytes for the short, 4 for the count and 4 per offset entry, so three requests add 18
		// bytes.
		int fixedLen = 2 + 4 + 4 * fBreakpointRequests.size();
		return fixedLen + super.getFixedLen();
	}
	
	int getVarLen()
	{
		int varLen = 0;
		for (EReqBreakpointLocation request : fBreakpointRequests)
		{
			// The variable part is the sum of every nested request's total size.
			varLen += request.getTotalBytes();  
		}
		return super.getVarLen() + varLen;
	}

	public String getDescription()
	{
		return "Multiple breakpoints";
	}
}
