/*
 * Serves an editor file's source text through a LineNumberReader built from a subclass-supplied
 * stream and optional encoding. loadFile reads lines once to count them and flags a mismatch with
 * the view file's last line number. loadLines rereads the stream and caches the requested range
 * before deferring to the superclass, and getSourceLine reads from that cache.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.ViewFile;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * This class represents an editor file whose source is read from a file
 *
 */
public abstract class FileEditorFile extends AbstractEditorFile
{
	private String[] fSourceLines;
	private int fSourceStartLine;
	
	public FileEditorFile(ViewFile viewFile)
	{
		super(viewFile);
	}
	
	@Override
	public boolean isFileLocal()
	{
		return true;
	}

	abstract InputStream getInputStream() throws IOException, CoreException;
	
	abstract String getEncoding();
	
	@Override
	protected void loadFile() throws IOException, CoreException
	{
		LineNumberReader reader = getReader();
		
		do
		{
			// The do-while reads at least one line; afterwards getLineNumber gives the count of
			// lines read.
			reader.readLine();
		}
		while(reader.ready());
		
		// Check that we read all the lines in the file
		if (fViewFile.getLastLineNumber() > 0)
		{
			// The end line is clamped to the smaller count, e.g. 120 lines read against 118
			// expected gives 118.
			fFileEndLine = Math.min(reader.getLineNumber(), fViewFile.getLastLineNumber());
			if(reader.getLineNumber() != fViewFile.getLastLineNumber())
			{
				fError = PICLMessages.picl_file_mismatch_eror;
				PDTCoreUtils.logString(this, new StringBuilder("Line number mismatch for ")
				    .append(getName())
				    .append(" reader lines:")
				    .append(reader.getLineNumber())
				    .append(" viewfile lines:")
				    .append(fViewFile.getLastLineNumber()).toString(), IStatus.WARNING);
			}
		}
		else
		{
			fFileEndLine = reader.getLineNumber();
		}

		reader.close();
	}

	@Override
	public synchronized int loadLines(int startLine, int endLine )
	{
		try
		{
			int lines= endLine - startLine + 1;
	
			// Cache the source lines for access later 
			fSourceLines= new String[lines];
			fSourceStartLine = startLine;
			
			LineNumberReader reader= getReader();
	
			// Skip lines we are not interested in
			while (reader.ready() && reader.getLineNumber()+1 < startLine)
				reader.readLine();
	
			for (int i= 0; i < lines; i++)
			{
				fSourceLines[i]= reader.readLine();
				// Stops once no more input is ready, leaving later slots null.
				if (reader.ready() == false)
					break;
			}
	
			reader.close();
		}
		catch (Exception e)
		{
			PDTCoreUtils.logError(e);
			// Any failure returns 0 without calling the superclass.
			return 0;
		}
		
		return super.loadLines(startLine, endLine);
	}
	
	private LineNumberReader getReader() throws IOException, CoreException
	{
		InputStreamReader isReader = null;
		// With no encoding the platform default charset is used.
		if( getEncoding() == null )
		{
			isReader = new InputStreamReader(getInputStream());
		}
		else
		{
			isReader = new InputStreamReader(getInputStream(), getEncoding());
		}
		return new LineNumberReader(isReader);
	}

	@Override
	String getSourceLine(int line)
	{
		try
		{
			// A line outside the cached range returns placeholder text instead of throwing.
			return fSourceLines[line - fSourceStartLine];			
		}
		catch( ArrayIndexOutOfBoundsException x )
		{
			return "line is out of bounds";
		}
	}

}
