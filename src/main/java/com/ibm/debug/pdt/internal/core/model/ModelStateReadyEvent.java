package com.ibm.debug.pdt.internal.core.model;

/**
 * This is fired when a model object is ready to be updated i.e. using the getData()
 * method on a Variable.
 */
public class ModelStateReadyEvent extends DebugEngineEvent
{
    private static final long serialVersionUID = 20130827L;
    private short fEventCode;

    /**
     * ModelStateReadyEvents can be for many different actions or objects.
     * Use this constructor if no extra information is needed about which object is ready.
     * @param debugEngine
     * @param pEventCode
     */
    ModelStateReadyEvent(DebugEngine debugEngine, short pEventCode)
    {
        super(debugEngine);
        // The code is stored unchanged, and listeners use getEventCode() to tell apart what became
        // ready.
        fEventCode = pEventCode; 
    }

    @Override
    void fire(IModelEventListener listener)
    {
    	((IDebugEngineEventListener)listener).modelStateChanged(this);
    }

    public short getEventCode()
    {
    	return fEventCode;
    }
}
