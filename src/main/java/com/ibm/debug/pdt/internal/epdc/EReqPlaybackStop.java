package com.ibm.debug.pdt.internal.epdc;

/**
 * Request to stop playback.
 */
public class EReqPlaybackStop extends EReqPlayback
{
    /**
     * Constructor.
     * @param session
     */
    public EReqPlaybackStop(EPDC_EngineSession session)
    {
        // Type 2 is stop; memory is zero and no options are sent.
        super(session, 2);
    }
}
