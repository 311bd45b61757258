/*
 * Parses the context reply for an entry point into one EStdView per view the engine session
 * reports, and dumps the views for tracing. Slot 0 is kept null, so the array is one longer than
 * the view count and real views start at index 1.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepEntryWhere extends EPDC_Reply
{
	private static final EStdView[] EMPTYLOCATIONS = new EStdView[0];
	private EStdView[] _context = EMPTYLOCATIONS;

	ERepEntryWhere(byte[] byteBuffer, DataInputStream dataInputStream,
			EPDC_EngineSession engineSession) throws IOException
	{
		super(byteBuffer, dataInputStream, engineSession);

		dataInputStream.skipBytes(4); // offset

		// With 3 views the array has length 4, and indices 1 to 3 are read one after another from
		// the stream.
		_context = new EStdView[engineSession.getNumViews() + 1];

		_context[0] = null; // base stack view should be null
		for (int i = 1; i < _context.length; i++)
			_context[i] = new EStdView(dataInputStream); // expand offsets copy
		// view
	}

	public EStdView[] getContexts()
	{
		return _context;
	}

	public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
	{
		EStdView aView = null;
		if (_context != null)
		{
			EPDC_DumpUtils.beginStructure(dataOutputStream,
					"Context_Information"); //$NON-NLS-1$

			for (int i = 0; i < _context.length; i++)
			{
				aView = _context[i];
				// Skips the null slot 0, so the dumped Index labels match the array positions.
				if (aView != null)
				{
					EPDC_DumpUtils.beginStructure(dataOutputStream, "Index[" + i + "]"); //$NON-NLS-1$//$NON-NLS-2$
					aView.writeEPDC(dataOutputStream);
					EPDC_DumpUtils.endStructure(dataOutputStream);
				}
			}

			EPDC_DumpUtils.endStructure(dataOutputStream);
		}
		else
			EPDC_DumpUtils.writeVariable(dataOutputStream,
					"Context_Information", "NULL"); //$NON-NLS-1$//$NON-NLS-2$
	}

	public String getDescription()
	{
		return "Get context for entry point";
	}
}
