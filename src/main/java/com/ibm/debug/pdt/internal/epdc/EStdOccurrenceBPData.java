/*
 * Breakpoint data for an occurrence event: a condition string followed by 48 reserved bytes on the
 * wire. Reading skips those bytes and output writes 48 zeros, so the length methods add 48 to the
 * condition's own sizes. An action string can be set and read, but output and writeEPDC do not
 * include it.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EStdOccurrenceBPData extends EStdEventBPData {
    
	private static final long serialVersionUID = 20101103L;
	
	private EStdString fCondition;
    private EStdString fAction = null;
    
    public EStdOccurrenceBPData(byte[] abyBuffer, DataInputStream pip, EPDC_EngineSession session) throws IOException {
        super(abyBuffer, pip, session);
        fCondition = new EStdString(pip, session);
        // Skipping keeps pip aligned past the 48 bytes that follow the condition.
        pip.skipBytes(48);
    }
    
    public EStdOccurrenceBPData(String condition, EPDC_EngineSession session) {
    	super(session);
    	fCondition = new EStdString(condition, session);
    }
    
    void output(DataOutputStream out, int iVarOffset) throws IOException {
        fCondition.output(out);
        // A new Java array is zero-filled, so this writes 48 zero bytes.
        byte[] empty = new byte[48];
        out.write(empty);
    }
     
    /**
     * Get the event condition string
     * @return EStdString
     */
    public EStdString getCondition() {
    	return fCondition;
    }
    
    /**
     * Set the event action string
     * @param action 
     */
    public void setAction(String action) {
    	// A null action clears the field rather than wrapping null in a string.
    	fAction = (action==null) ? null : new EStdString(action, getEPDCEngineSession());
    }
    
    /**
     * get the event action string
     * @return EStdString
     */
    public EStdString getAction() {
    	return fAction;
    }
    
    int getVarLen() {
        return fCondition.getVarLen();
    }

    public void writeEPDC(DataOutputStream out) throws IOException {
        fCondition.writeEPDC(out);
    }

    @Override
    int getFixedLen() {
        // For example, a condition with a fixed length of 4 gives 4 + 48 = 52.
        return fCondition.getFixedLen() +48;
    }

    @Override
    int getTotalBytes() {
        return fCondition.getTotalBytes() +48;
    }

	@Override
	public String getDescription() {
		return "Occurrence BP data";
	}
   
}
