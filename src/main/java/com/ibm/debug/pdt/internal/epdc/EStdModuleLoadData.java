package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The module name is the whole payload, so every length and output method delegates to it.
 */
public class EStdModuleLoadData extends EStdEventBPData {
    
	private static final long serialVersionUID = 20090720L;
	
	private EStdString fModuleName;
	private boolean fRunToEntry;

    public EStdModuleLoadData(String moduleName, EPDC_EngineSession oSession) {
        super(oSession);
        fModuleName = new EStdString(moduleName, oSession);
    }

    EStdModuleLoadData(byte[] abyBuffer, DataInputStream pip, EPDC_EngineSession oSession) throws IOException {
        super(abyBuffer, pip, oSession);
        // The name is read inline from pip, not through an offset into abyBuffer.
        fModuleName = new EStdString(pip, oSession);
    }

    /**
     * As above; runToEntry marks the data of a module load breakpoint that also runs to the
     * module's entry (breakpoint type 12). The flag is not on the wire.
     */
    EStdModuleLoadData(byte[] abyBuffer, DataInputStream pip, EPDC_EngineSession oSession, boolean runToEntry) throws IOException {
        this(abyBuffer, pip, oSession);
        fRunToEntry = runToEntry;
    }
    
    /**
     * Get the module name
     * @return module name
     */
    public EStdString getModuleName() {
    	return fModuleName;
    }
    
    /**
     * All sizes come from the name alone; adding a field means updating each of these methods.
     */
    int getTotalBytes() {
        return fModuleName.getTotalBytes();
    }

    int getFixedLen() {
        return fModuleName.getFixedLen();
    }

    int getVarLen() {
        return fModuleName.getVarLen();
    }
    
    void output(DataOutputStream out, int iVarOffset) throws IOException {
        // The iVarOffset argument is not used.
        fModuleName.output(out);
    }

    public void writeEPDC(DataOutputStream out) throws IOException {
        fModuleName.writeEPDC(out);
    }

    @Override
    public String getDescription() {
    	return fRunToEntry ? "Module Load BP data, with Run to Entry" : "Module Load BP data";
    }
}
