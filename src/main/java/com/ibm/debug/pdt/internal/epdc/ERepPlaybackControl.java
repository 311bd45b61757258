package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The message format that is sent to notify the debugger of the execution specified by the PlaybackControlSet command is 
 * outlined in this structure. @see EPDCDE_PlaybackMoveTo, @see EPDCDE_PlaybackMoveBackward, @see EPDCDE_PlaybackMoveForward,
 * @see EPDCConstants for definition of event type
 */
public class ERepPlaybackControl extends ERepProcessStop 
{
//	Flags can be:	
//	EPDCDE_PLAYBACKFLAG_BOT	Indicates the current step is beginning of history
//	EPDCDE_PLAYBACKFLAG_EOT	Indicates the current step is the end of history
//	EPDCDE_PLAYBACKFLAG_RESUMEPOINT	Indicates the current step is a resume point
	
	private int _flags;
	/**
	 * _threadID and _whyStop hide the inherited fields of the same name. The getters below
	 * override the base getters, so callers get the values read here.
	 */
	private int _numSteps;
	private int _curStep;	
	private int _threadID;
	private short _whyStop;
	
	/**
	 * Reads the playback fields after the common stop reply. The read order must match the wire
	 * layout: 4 pad bytes, flags, step count, current step, 32 pad bytes, thread ID, then the stop
	 * reason.
	 */
	ERepPlaybackControl(byte[] byteBuffer, DataInputStream inputStream, EPDC_EngineSession session)
		throws IOException 
	{
		super(byteBuffer, inputStream, session);
		
		inputStream.read( (new byte[4] ) ); //pad	
		_flags = inputStream.readInt();
		_numSteps = inputStream.readInt();
		_curStep = inputStream.readInt();
		inputStream.read((new byte[32]) ); //pad
		_threadID = inputStream.readInt();
		_whyStop = inputStream.readShort();
	}

	/**
	 * The flag field mark the step being at either the beginning, end or resume points
	 * @return
	 */
	public int getFlag() { return _flags; }

	/**
	 * This indicates the total number of recorded steps
	 * @return
	 */
	public int getNumberOfRecordedSteps() { return _numSteps; }

	/**
	 * This indicates the current step
	 * @return
	 */
	public int getCurrentStep() { return _curStep; }

	/**
	 * This indicates the ID of the thread that is re-executed
	 */
	public int getThreadID() { return _threadID; }

	/**
	 * This indicates why the program stopped
	 */
	public short getWhyStop() { return _whyStop; }

    public void writeEPDC(DataOutputStream stream) throws IOException {
        /* Playback Flags */
        EPDC_DumpUtils.NameVal [] PLAYBACK_FLAGS =
        {
            new EPDC_DumpUtils.NameVal(0x00000001, "At Resume Point"),
            new EPDC_DumpUtils.NameVal(0x00000003, "At beginning of history"),
            new EPDC_DumpUtils.NameVal(0x00000002, "At end of history")
        };
        // In the dump, flags and the stop reason are written by name rather than as raw numbers.
        EPDC_DumpUtils.writeVariable       (stream, "Flag", 
        		EPDC_DumpUtils.getAttrbuteName(PLAYBACK_FLAGS, _flags));
        EPDC_DumpUtils.writeVariable		(stream,"Number of Steps",_numSteps);
        EPDC_DumpUtils.writeVariable		(stream,"Current Step",_curStep);
        EPDC_DumpUtils.writeVariable       (stream,"Thread ID"  , _threadID); 
        // The stop reason is named from the IEPDCConstants fields whose names match Why_.*.
        EPDC_DumpUtils.writeVariable       (stream,"WhyStop"     ,
        		EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "Why_.*", _whyStop));
    }

	public String getDescription() {
		return "Playback control";
	}

}
