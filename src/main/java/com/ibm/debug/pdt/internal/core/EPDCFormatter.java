package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.core.IEPDCFormatter2;
import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class EPDCFormatter implements IEPDCFormatter2
{
	private HashMap<String, EPDCSession> fEPDCSessions = new HashMap<String, EPDCSession>();
	
	/**
	 * Dump file numbers cycle through 1 to 99.
	 */
	private static final int MAXFILES = 100;
	
	private static class EPDCSession
	{
		private BufferedOutputStream fFileOutputStream = null;
		
		EPDCSession() throws IOException
		{
			IPreferencesService prefService = Platform.getPreferencesService();
			String fileDir = prefService.getString(
					"com.ibm.debug.pdt.core", //$NON-NLS-1$
					"trace_file_dir", "", null); //$NON-NLS-1$ //$NON-NLS-2$
			String baseDumpFileName = fileDir + '/' + prefService.getString(
					"com.ibm.debug.pdt.core", //$NON-NLS-1$
					"trace_file_name", //$NON-NLS-1$
					"epdcdump", null); //$NON-NLS-1$

			// system property overrides preference
			String envDumpFileName = System.getProperty("EPDCDUMP"); //$NON-NLS-1$
			// The property replaces the whole base name, directory included. The "dumplog" counter
			// still lives in the preference directory.
			if( envDumpFileName != null )
			{
				baseDumpFileName = envDumpFileName;
			}

			// Figure out the filename to use. The file name will be of the
			// form baseDumpFileName + "nn" + ".hex", ie: "epdcdump01.hex",
			// "epdcdump02.hex", etc.
			// In order to rotate through the file names we check the "dumplog"
			// file in the trace file directory, it contains
			// the next file name number to use.
			String fileCountStr = null;
			String dumpLogName = fileDir + '/' + "dumplog"; 	 //$NON-NLS-1$
			int nextFileNum = 1;
			// A missing or empty dumplog starts numbering at 1.
			if( new File(dumpLogName).exists() )
			{
				DataInputStream dumpLogIn = new DataInputStream(new FileInputStream(dumpLogName));
				try
				{
					if (dumpLogIn.available() > 0)
					{
						nextFileNum = dumpLogIn.readInt();
					}
				} 
				finally
				{
					dumpLogIn.close();
				}
			}

			// Convert nextFileNum to a string, formatting to always use the same
			// number of digits
			fileCountStr = String.valueOf(
					nextFileNum
							+ MAXFILES).substring(1); /*
														 * add offset and drop
														 * the 1
														 */
			
			String dumpFileName = baseDumpFileName + fileCountStr + ".hex"; //$NON-NLS-1$

			// FileOutputStream truncates, so an older dump with the same number is overwritten.
			fFileOutputStream = new BufferedOutputStream(new FileOutputStream(
					dumpFileName));
			PDTCoreUtils.logString(null, "Logging engine trace to file " + dumpFileName); //$NON-NLS-1$

			// Now, save the next file num in the "dumplog" file
			if (++nextFileNum >= MAXFILES)
			{
				nextFileNum = 1;
			}

			DataOutputStream dumpLogOut = new DataOutputStream(new FileOutputStream(dumpLogName));
			try
			{
				dumpLogOut.writeInt(nextFileNum);
			}
			finally
			{
				dumpLogOut.close();
			}
		}

		OutputStream getOutputStream()
		{
			return fFileOutputStream;
		}

		void endSession() 
		{
			if (fFileOutputStream != null)
			{
				try
				{
					// Flush and close errors are ignored, since the session is ending anyway.
					fFileOutputStream.flush();
					fFileOutputStream.close();
				}
				catch( IOException e )
				{}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IEPDCFormatter#startSession(com.ibm.debug.pdt.core.IPDTDebugTarget)
	 */
	@Override
	public int startSession( IPDTDebugTarget debugTarget )
	{
		try
		{
			synchronized (fEPDCSessions)
			{
				// There is one session per target id. Starting again under the same id replaces
				// the map entry.
				fEPDCSessions.put(debugTarget.getId(), new EPDCSession());
			}
			return OK;
		}
		catch( IOException ioe )
		{
			PDTCoreUtils.logError(ioe);
			// On failure, no session is registered, so getOutputStream returns null for this
			// target.
			return STARTERROR;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see IEPDCFormatter#getOutputStream(com.ibm.debug.pdt.core.IPDTDebugTarget)
	 */
	@Override
	public OutputStream getOutputStream( IPDTDebugTarget debugTarget )
	{
		EPDCSession session = null;
		
		synchronized (fEPDCSessions)
		{
			session = fEPDCSessions.get(debugTarget.getId());
		}
		if (session != null)
		{
			return session.getOutputStream();
		}
		
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IEPDCFormatter#endSession(com.ibm.debug.pdt.core.IPDTDebugTarget)
	 */
	@Override
	public void endSession( IPDTDebugTarget debugTarget )
	{
		EPDCSession session = null;
		
		synchronized (fEPDCSessions)
		{
			// The session is removed under the lock, but the stream is closed outside it.
			session = fEPDCSessions.remove(debugTarget.getId());
		}
		if (session != null)
		{
			session.endSession();
		}
	}
	
	/** (non-Javadoc)
	 * @see com.ibm.debug.pdt.core.IEPDCFormatter2#isEnabled()
	 */
	@Override
	public boolean isEnabled()
	{
		IPreferencesService prefService = Platform
				.getPreferencesService();
		
		// the .options trace flag epdc/trace also turns it on
		return PDTCorePlugin.fDumpEPDC || prefService.getBoolean(
				"com.ibm.debug.pdt.core", //$NON-NLS-1$
				"trace_EPDC", //$NON-NLS-1$
				false, null);
    }
}
