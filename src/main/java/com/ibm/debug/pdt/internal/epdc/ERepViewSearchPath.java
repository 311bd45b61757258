package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*******************************************************************************
 * Reply to a search for view files request. The view search for view files
 * request is used to obtain file paths associated with a specific view id.
 * <P>
 * Call Return Codes:
 * <p>
 * <ul>
 * <li>SUCCESS - Successful search for view files call</li>
 * <li>FAIL - Search for view files failure.</li>
 * </ul>
 * <p>
 * 
 * 
 * 
 * 
 ******************************************************************************/
public class ERepViewSearchPath extends EPDC_Reply
{
	private String[] _filePaths = EMPTYSTRINGS;

	/*******************************************************************************
	 * View search path constructor.
	 * <p>
	 *
	 * @param aReplyBuffer The reply buffer.
	 * @param is The reply data stream
	 * @param session The engine session.
	 ******************************************************************************/
	public ERepViewSearchPath(byte[] aReplyBuffer, DataInputStream is,
			EPDC_EngineSession session) throws IOException
	{
		super(aReplyBuffer, is, session);

		// The count and the offset are read in this order, and the offset stream is created even
		// when the count is zero.
		int numFilePaths = is.readInt();
		OffsetDataInputStream dis = new OffsetDataInputStream(aReplyBuffer, is
				.readInt());
		// A count of zero yields an empty array, so getNumFilePaths() returns 0.
		_filePaths = new String[numFilePaths];
		for (int i = 0; i < _filePaths.length; i++)
		{
			// The paths are stored back to back from one offset, so each string read moves the
			// stream to the start of the next.
			_filePaths[i] = new EStdString(dis, session).toString();
		}
	}

	/*******************************************************************************
	 * Get the number of file paths obtained.
	 * <p>
	 *
	 * @return the number of file paths.
	 ******************************************************************************/
	public int getNumFilePaths()
	{
		return _filePaths.length;
	}

	/*******************************************************************************
	 * Get the file paths.
	 * <p>
	 *
	 * @return the file paths.
	 ******************************************************************************/
	public String[] getFilePaths()
	{
		return _filePaths;
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException
	{
		// With no paths, only the zero count is dumped and no File_Path_Info structure is written.
		if (_filePaths.length > 0)
		{
			EPDC_DumpUtils.writeVariable(os, "Num_File_Paths",
					_filePaths.length);
			EPDC_DumpUtils.beginStructure(os, "File_Path_Info");
			for (int i = 0; i < _filePaths.length; i++)
			{
				EPDC_DumpUtils.writeVariable(os, "Index[" + i + "]",
						_filePaths[i]);
			}
			EPDC_DumpUtils.endStructure(os);
		}
		else
		{
			EPDC_DumpUtils.writeVariable(os, "Num_File_Paths", 0);
		}
	}

	@Override
	public String getDescription()
	{
		return "Search path for files";
	}
}
