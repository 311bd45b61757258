/*
 * Encodes and decodes the request that starts code coverage capture at a chosen level for a view,
 * with optional filters. Switches in output and in the decoding constructor map the CCLEVEL enum
 * to and from byte codes. The fixed part is 24 bytes, and the filters follow it as variable data
 * whose size getVarLen sums.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqStartCC extends EPDC_Request
{
	// wire values of the CC levels
	private static final byte LINE = 1;
    private static final byte FLOW = 2;
    private static final byte MODULE = 3;
    private static final byte TRACE = 4;
	
	public enum CCLEVEL{LINE, FLOW, MODULE, TRACE};
	/**
	 * Shared empty array used when no filters are given, so fFilters is never null after either
	 * constructor runs.
	 */
	public final static ECCFilter[] EMPTYFILTERS = new ECCFilter[]{};
	
	private CCLEVEL fLevel;
	private int fView;
	private ECCFilter[] fFilters = EMPTYFILTERS;
	
	public EReqStartCC(CCLEVEL aLevel, int aView, ECCFilter[] filters, EPDC_EngineSession s)
	{
		super(IEPDCConstants.Remote_StartCC, s);
		this.fLevel = aLevel;
		this.fView = aView;
		if (filters !=null) {
			this.fFilters = filters;
		}
	}

	EReqStartCC(byte[] aBuf, DataInputStream dis, EPDC_EngineSession aSession)
			throws IOException
	{
		super(aBuf, dis, aSession);
		byte level = dis.readByte();
		
		switch (level) {
			case LINE: this.fLevel = CCLEVEL.LINE; break;
			case FLOW: this.fLevel = CCLEVEL.FLOW; break;
			case MODULE: this.fLevel = CCLEVEL.MODULE; break;
			case TRACE: this.fLevel = CCLEVEL.TRACE; break;
			default:
				// An unknown level byte leaves the level null, and writeEPDC then dumps it as
				// INVALID.
				this.fLevel = null;
		}
		
		dis.read(new byte[3]); // padding
		this.fView = dis.readInt();
		int numFilters = dis.readInt();
		// Rejects negative counts and counts above the whole buffer's byte length before
		// allocating, so the array is never longer than the buffer.
		if (numFilters < 0 || aBuf == null || numFilters > aBuf.length) {
			throw new IOException("Invalid number of filters: " + numFilters);
		}
		this.fFilters = new ECCFilter[numFilters];
		// only the filter count is kept, the filters themselves are not deserialized
	}

	void output(DataOutputStream dos)
			throws IOException
	{
		super.output(dos);
		
		switch (this.fLevel) {
			case LINE: dos.writeByte(LINE); break;
			case FLOW: dos.writeByte(FLOW); break;
			case MODULE: dos.writeByte(MODULE); break;
			case TRACE: dos.writeByte(TRACE); break;
			default:
				dos.writeByte(LINE);
		}
		dos.write(new byte[3]); // padding

		dos.writeInt(this.fView);
		dos.writeInt(this.fFilters.length);
		
		// The offset points past the fixed part and the base variable data, where the filter
		// bodies are written in order. With no filters, the offset is written as 0.
		if (this.fFilters.length > 0) {
			int offset = getFixedLen() + super.getVarLen();
			dos.writeInt(offset);
			dos.write(new byte[8]); //reserved
			for (ECCFilter filter : this.fFilters) {
				filter.output(dos);
			}
		}
		else {
			dos.writeInt(0);
			dos.write(new byte[8]); // reserved			
		}
	}

	@Override
	int getFixedLen()
	{
		// The fixed part is 1 level byte, 3 padding bytes, 4 bytes each for the view, the filter
		// count and the offset, and 8 reserved bytes: 1+3+4+4+4+8 = 24.
		return 24 + super.getFixedLen();
	}

	
	@Override
	int getVarLen()
	{
		int varLen = super.getVarLen();
		for (ECCFilter filter : this.fFilters) {
			varLen += filter.getTotalBytes();
		}
		return varLen;
	}

	@Override
	public void writeEPDC(DataOutputStream aStream)
			throws IOException
	{
		if (this.fLevel == null) {
			EPDC_DumpUtils.writeVariable(aStream, "CC Level", "INVALID");
		} else {
			EPDC_DumpUtils.writeVariable(aStream, "CC Level", this.fLevel.toString());
		}
		EPDC_DumpUtils.writeVariable(aStream, "View number", this.fView);
		EPDC_DumpUtils.writeVariable(aStream, "Number of Filters", this.fFilters.length);
		
		if (this.fFilters.length > 0) {
			EPDC_DumpUtils.beginStructure(aStream, "Filters");
			EPDC_DumpUtils.endStructure(aStream);		
		}
	}

	public String getDescription()
	{
		return "Start CC capture";
	}
}
