/*
 * A daemon thread drains a shared list of byte arrays and writes each one to an output stream
 * taken from every formatter for the debug target. Producers must add to the list and notify under
 * the list's monitor, because the thread waits on that monitor while the list is empty. A null or
 * empty packet ends the loop. Open streams are then flushed and closed, and each formatter's
 * session is ended. A stream that fails on write is closed and skipped from then on.
 */
package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.core.IEPDCFormatter2;
import com.ibm.debug.pdt.core.IPDTDebugTarget;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A Class that runs a thread used by a session to write EPDC data
 * to an external formatter plugin.
 */
public class EPDCDumpThread extends Thread
{
   
   	/**
   	 * Each formatter gets the output stream at the same index in run.
   	 */
   	private IEPDCFormatter2[] fFormatters;
   	/**
   	 * The list's monitor guards both access to the list and the wait/notify handshake with
   	 * producers.
   	 */
   	private LinkedList<byte[]> fEPDCDumpList;
   	private IPDTDebugTarget fDebugTarget;
    
    public EPDCDumpThread(IEPDCFormatter2[] formatters, 
    					LinkedList<byte[]> EPDCdumpList,
    			IPDTDebugTarget debugTarget)
    {
        super("EPDC Dump thread");
        // Being a daemon, this thread does not keep the JVM alive if the terminating packet never
        // arrives.
        setDaemon(true);
        fFormatters = formatters;
        fEPDCDumpList = EPDCdumpList;
    	fDebugTarget = debugTarget;
    }

    /**
     * Writes queued dump packets to the formatters until an empty packet
     * is received, then ends each formatter session
     */
    @Override
	public void run()
    {
    	OutputStream[] outputStreams = new OutputStream[fFormatters.length];    	
    	for (int i=0;i<fFormatters.length;i++)
    	{
    		// A formatter may return null; null entries are skipped when writing and closing.
    		outputStreams[i] = fFormatters[i].getOutputStream(fDebugTarget);
    	}    	
    	
       while (true)
		{
			byte[] bytes = null;			
			synchronized (fEPDCDumpList)
			{
				if (fEPDCDumpList.isEmpty())
				{					
					try
					{
						// The thread waits only once. If it wakes with the list still empty
						// (through an interrupt or a notify without data), removeFirst throws,
						// bytes stays null, and the loop ends.
						fEPDCDumpList.wait();
					}
					catch (InterruptedException e)
					{}
				}
				
				try
				{
					bytes = fEPDCDumpList.removeFirst();
				} catch (NoSuchElementException e) {
					/* ignore */
				}
			}

			// An empty array is the stop signal; for example, a producer adding new byte[0] ends
			// the run.
			if (bytes == null || bytes.length == 0)
			{
				break;
			}
	        
			for (int i=0;i<outputStreams.length;i++)
			{
				if (outputStreams[i] != null)
				{
					try 
					{
						outputStreams[i].write(bytes);
						outputStreams[i].flush();
					}
					catch (IOException e)
					{
						// log exception
						PDTCoreUtils.logString(this, "EPDC Formatter has failed (" + e.getMessage() + ")", 2);
						OutputStream errorStream = outputStreams[i];
						// Nulling the slot stops further writes to the failed formatter, but
						// endSession is still called for it below.
						outputStreams[i] = null;
						try {
							errorStream.close();
						} catch (IOException e1) {
							// ignore
						}
					}					
				}
			}
			bytes = null;
		}
		
		for (int i=0;i<fFormatters.length;i++)
		{
			try
			{
				if (outputStreams[i] != null)
				{
					outputStreams[i].flush();
					outputStreams[i].close();
				}
			}
			catch (IOException e)
			{// ignore exception
			}
			
			// endSession runs for every formatter, including those whose stream was null or
			// failed.
			fFormatters[i].endSession(fDebugTarget);
		}     
    }
}
