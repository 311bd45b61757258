/*
 * Holds a name and a value as two EStdStrings. They are built from Java strings or read in
 * sequence from the stream, and written back in the same name-then-value order.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EStdNameValuePair extends EPDC_Structures {
	private EStdString fName;
    private EStdString fValue;
    
    public EStdNameValuePair(String name, String value, EPDC_EngineSession oSession) {
      super(oSession);
      fName = new EStdString(name, oSession);
      fValue = new EStdString(value, oSession);
    }

    EStdNameValuePair(byte[] abyBuffer, DataInputStream pip, EPDC_EngineSession oSession) throws IOException {
      super(abyBuffer, pip, oSession);
      // Both strings are read inline, one after the other, so the name must come first to match
      // the order output writes.
      this.fName = new EStdString(pip,oSession);
      this.fValue = new EStdString(pip,oSession);
    }
    
    void output(DataOutputStream out) throws IOException {
      this.fName.output(out);
      this.fValue.output(out);
    }
    
    int getVarLen() {
      // The variable length is the sum of both strings' total bytes.
      return getTotalBytes(fName) + getTotalBytes(fValue);
    }

    public String getName() {
      // Returns null, not an empty string, when no name is held.
      return (fName == null) ? null : fName.toString();
    }

    public String getValue() {
      return (fValue == null) ? null : fValue.toString();
    }

    void setName(String name) {
        // Rebuilds the string with the session this pair was created with.
        fName = new EStdString(name,getEPDCEngineSession());
    }

    public void writeEPDC(DataOutputStream out) throws IOException {
        EPDC_DumpUtils.writeVariable(out,"Name", getName());
		EPDC_DumpUtils.writeVariable(out,"Value", getValue());
    }

    @Override
    public String getDescription() {
      return "Name value pair";
    }
}
