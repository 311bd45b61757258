package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*******************************************************************************
 * Reply to an storage get block request. The get block request is called to
 * obtain a block of storage data.
 * <P>
 * Call Return Codes:
 * <p>
 * <ul>
 * <li>SUCCESS - Successful request</li>
 * <li>FAIL - Request failure.</li>
 * </ul>
 * <p>
 * 
 * 
 * 
 * 
 ******************************************************************************/
public class ERepStorageGetBlock extends EPDC_Reply
{
	/**
	 * A shared zero-length array, so the getter and dump can rely on the field never being null.
	 */
	private static final EStdStorageSegment[] EMPTYSTORAGESEGMENT = new EStdStorageSegment[0];

	// The number of storage segments.
	private int _numSegments;

	// The storage segment information.
	private EStdStorageSegment[] _storageSegments = EMPTYSTORAGESEGMENT;

	/*******************************************************************************
	 * Storage info get block constructor.
	 * <p>
	 *
	 * @param aReplyBuffer The reply buffer.
	 * @param is The reply data stream
	 * @param session The engine session.
	 ******************************************************************************/
	public ERepStorageGetBlock(byte[] aReplyBuffer, DataInputStream is,
			EPDC_EngineSession session) throws IOException
	{
		super(aReplyBuffer, is, session);

		// The fixed part is the segment count, the offset of the first segment, and 16 reserved
		// bytes.
		_numSegments = is.readInt();
		int segmentsOffset = is.readInt();
		is.skipBytes(16); // reserved

		// If either the count or the offset is zero, the empty array is kept. For example, count 3
		// with offset 0 still dumps numSegments 3 but no segments.
		if (_numSegments == 0 || segmentsOffset == 0)
		{
			return;
		}

		// All segments are read one after another from this single stream. Each constructor must
		// consume exactly its own bytes so the next one starts in the right place.
		DataInputStream storageBuffer = new OffsetDataInputStream(aReplyBuffer,
				segmentsOffset);
		_storageSegments = new EStdStorageSegment[_numSegments];
		for (int i = 0; i < _numSegments; i++)
		{
			_storageSegments[i] = new EStdStorageSegment(aReplyBuffer,
					storageBuffer, session);
		}
	}

	/*******************************************************************************
	 * Get the StorageSegments.
	 * <p>
	 *
	 * @return the storage segments.
	 ******************************************************************************/
	public EStdStorageSegment[] getStorageSegments()
	{
		return _storageSegments;
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException
	{
		EPDC_DumpUtils.writeVariable(os, "numSegments", _numSegments);
		
		// Loops over the parsed array rather than the reported count, so the two can differ in the
		// dump.
		for (int i = 0; i < _storageSegments.length; ++i)
		{
			EPDC_DumpUtils.beginStructure(os, "segment[" + i + "]");
			_storageSegments[i].writeEPDC(os);
			EPDC_DumpUtils.endStructure(os);
		}
	}

	@Override
	public String getDescription()
	{
		return "Get block of storage";
	}
}
