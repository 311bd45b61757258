package com.ibm.debug.pdt.internal.epdc;

/**
 * Request to query playback.
 */
public class EReqPlaybackQuery extends EReqPlayback
{
    /**
     * Constructor.
     * @param session current session
     */
    public EReqPlaybackQuery(EPDC_EngineSession session)
    {
        // Type 4 is query; it sends no memory and no options.
        super(session, 4);
    }
}
