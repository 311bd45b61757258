package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Abstract class containing basic information. 
This message is sent to the debugger whenever the process stopped executing. The debugger should call the 
proper debug engine routine to update its model. This message is triggered by a step command, completion of 
a go command, program exception or termination of the program.
 * @see EPDC_Reply for information on the base component of this packet
 * @see EBPList for information on the variable length list of breakpoints within this stop reply
 * 
 * The message format that is sent to notify the debugger of the execution specified by EPDCExecute commands is 
 * outlined in this structure. @see EPDCExecute, @see EPDCExecuteRepeat, @see EPDCTimedExecute
 *           
 * Summary:
 * ========		          
 * A. ERepProcessStop           
 * B. EStdString **ExceptionMsg                   exception string
 * C. EBPList * *Breakpoints                    list of breakpoints located at the current PC
 * D. char [] padding                         8-byte padding
 */       
public abstract class ERepProcessStop extends EPDC_Reply
{
	/** The thread ID of the thread that the program stopped, 0 means no one */
	protected int _threadID=0;
	
	/**The engine state information for the current frame, 
	 * @see EPDCConstants for definition of event type*/
	protected short _whyStop=0;
	
	/** Any exception string for this stop reply */
	protected EStdString _exceptionMsg=null;
	
    /** List of breakpoints that caused program to stop 
     * @see EBPList*/
    private static final EBPList [] EMPTYBREAKPOINTS = new EBPList[0];
	/**
	 * Defaults to a shared empty array, so getBreakpoints still returns an array when a subclass
	 * sets no breakpoints.
	 */
	protected EBPList [] _breakpoints=EMPTYBREAKPOINTS;
    
	/**
	 * Built on the first request by getStopInfo and reused afterwards.
	 */
	private ProcessStopInfo _stopInfo=null;


	/*
	 * construct this reply from a buffer 
	 */
	ERepProcessStop(byte[] byteBuffer, DataInputStream inputStream, EPDC_EngineSession session)
		throws IOException 
	{
		// Reads only the common reply header. Each subclass reads its own stop fields in wire
		// order after this call.
		super(byteBuffer, inputStream,session);		
	}
	
	/**
	 * The engine state information for the current frame, the debugger should use for displaying message
	 * and updating its database models, 
	 * @see EPDCConstants for definition of event type
	 * @return
	 */
	public short getWhyStop(){
		return _whyStop;
	}
	
	/**
	 * The thread ID of the thread that the program stopped
	 * @return
	 */
	public int getThreadID(){
		return _threadID;
	}
	
	/**
	 * This is a null-terminated string describing the system message that is associated with the 
	 * current execution state
	 * @return
	 */
	public String getExceptionMsg(){
		// Returns null when the reply carried no message.
		if (_exceptionMsg==null){
			return null;
		}
		return _exceptionMsg.toString();
	}

	/**
	 * An EBPList array that list all the every breakpoints that the program has stopped, it is reported with 
	 * every execute return packet, it does not just include the latest set of reached breakpoints
	 * @return The breakpoints that the packet reports. Can not return null.
	 */
	public EBPList [] getBreakpoints(){
		return _breakpoints;
	}
	
	public ProcessStopInfo getStopInfo() {
		// Only the first call constructs the info object. Later calls return the same instance.
		if (_stopInfo == null) {
			_stopInfo = new ProcessStopInfo(this);
		}
		return _stopInfo;
	}

	/**
	 * The stop information is complete when it names the thread that stopped.
	 */
	public boolean isStopInfoComplete() {
		return getStopInfo().getStoppingThreadId() != 0;
	}

	public void setStopInfo(ProcessStopInfo stopInfo) {
		_stopInfo = stopInfo;
	}

}
