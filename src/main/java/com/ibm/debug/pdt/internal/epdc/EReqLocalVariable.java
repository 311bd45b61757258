/*
 * Request asking the engine to monitor the locals of one thread's stack frame, optionally narrowed
 * to a list of active local filter IDs. One constructor decodes it from a received buffer and the
 * other builds it for sending. getFixedLen, getVarLen and output must agree on one layout, and
 * that layout depends on whether the session supports local filters. With filters, the fixed part
 * gains a 2-byte count and a 4-byte offset, and output writes the offset as getFixedLen() and then
 * the filter ints.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EReqLocalVariable extends EPDC_Request
{

	private int     _threadID;
	/**
	 * Set only by the sending constructor; when it stays null, output sends frame 0.
	 */
	private ERepGetNextStackEntry     _stackEntry =null;
	private boolean _activeFiltersEnabled = false;
	private int[]   _activeLocalFilters;
	/**
	 * Assigned only when decoding, so for a built request it stays 0 in dumps.
	 */
	private int   _stackFrameID;
	
	EReqLocalVariable(byte[] buffer, DataInputStream reqDataStream, EPDC_EngineSession session) throws IOException
	{
		super(buffer, reqDataStream, session);
		
		_threadID = reqDataStream.readInt();
		
		_stackFrameID = reqDataStream.readUnsignedShort();
		
		// Whether the filter fields exist is decided by the session, not by the buffer, so the
		// decoder must use the same capability as the sender.
		_activeFiltersEnabled = this.getEPDCEngineSession().supportsLocalFilters();
		
		if(_activeFiltersEnabled)
		{
			int filterCount = reqDataStream.readUnsignedShort();
			int filterListOffset = reqDataStream.readInt();
			
			_activeLocalFilters = new int[filterCount];
			// A zero offset means no list follows, and the array keeps filterCount zeros.
			if (filterListOffset != 0)
			{
				// Process the list of filters
				OffsetDataInputStream filterDataStream = new OffsetDataInputStream(buffer, filterListOffset);
				
				for (int i=0; i<filterCount; i++)
				{
					_activeLocalFilters[i] = filterDataStream.readInt();
				}
				filterDataStream.close();
			}
		}
	}

	public EReqLocalVariable(int threadID, ERepGetNextStackEntry stackEntry, int[] activeFilters, EPDC_EngineSession session)
	{
		super(IEPDCConstants.Remote_LocalVariable, session);
		
		_threadID = threadID;
		_stackEntry=stackEntry;
		_activeFiltersEnabled = this.getEPDCEngineSession().supportsLocalFilters();
		// Must be non-null when filters are enabled, because getVarLen and output read its length.
		_activeLocalFilters = activeFilters;
	}

	int getFixedLen()
	{
		// For example, with filters the fixed part is 12 bytes plus the header; without filters it
		// is 6.
		if ( _activeFiltersEnabled )
		{
			// _threadID, _stackframeid, # of filters, 'List Present' pointer
			return 4 + 2 + 2 + 4 + super.getFixedLen();
		}
		else
		{
			// _threadID, _stackframeid
			return 4 + 2 + super.getFixedLen();
		}
	}
	
	int getVarLen()
	{
		if ( _activeFiltersEnabled )
		{
			// Each filter adds 4 bytes, so three filters add 12.
			return super.getVarLen() + (4 * _activeLocalFilters.length);
		}
		else
		{
			return super.getVarLen();
		}
	}

	void output(DataOutputStream output) throws IOException
	{
		super.output(output);

		output.writeInt(_threadID);
		
		if(_stackEntry==null)
		{
			output.writeShort(0);
		}
		else
		{
			// Versions above 308 always send the frame ID; older versions may send the index
			// instead.
			if (getEPDCVersion()>308)
			{
				output.writeShort(_stackEntry.getId());
			}
			else
			{
				// Some older engines identify stack frames by index rather than ID
				if (this.getEPDCEngineSession().useStackEntryIndex())
					output.writeShort(_stackEntry.getIndex());
				else
					output.writeShort(_stackEntry.getId());
			}
		}

		if(_activeFiltersEnabled)
		{						
			output.writeShort(_activeLocalFilters.length);  // number of filter items
			
			// An empty list sends a zero offset, which the decoder reads as no list.
			if (0 == _activeLocalFilters.length)
			{
				output.writeInt(0); // No filter list
			}
			else
			{
				int filterOffset = getFixedLen();
				output.writeInt(filterOffset);
				for(int i = 0; i < _activeLocalFilters.length; ++i)
				{
					output.writeInt(_activeLocalFilters[i]);
				}
			}
		}
	}

	public void writeEPDC(DataOutputStream output) throws IOException
	{
		EPDC_DumpUtils.writeVariable(output, "Thread ID" ,_threadID); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(output, "Stackframe ID", _stackFrameID); //$NON-NLS-1$
		if(_activeFiltersEnabled)
		{
			EPDC_DumpUtils.beginStructure(output, "Filter_List");
			for(int i = 0; i < _activeLocalFilters.length; ++i)
			{
				EPDC_DumpUtils.writeVariable(output, "Index[" + i + "]", _activeLocalFilters[i]); //$NON-NLS-1$ //$NON-NLS-2$
			}
			EPDC_DumpUtils.endStructure(output);
		}
		else
		{
			EPDC_DumpUtils.writeVariable(output, "Filter_List", "NULL"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public String getDescription()
	{
		return "Monitor local variables"; //$NON-NLS-1$
	}

}
