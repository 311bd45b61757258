/*
 * Older name/value pair format whose fixed part holds two 4-byte offsets into the reply buffer,
 * each pointing at a string, instead of the strings themselves. The getters return null for a
 * missing string and writeEPDC dumps both.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
* <P> This class was left in for compatibility with older debuggee versions.
* It is now replaced by {@link EStdNameValuePair}.
* </P>
* 
* @deprecated use {@link EStdNameValuePair}
*/
@Deprecated
public class EStdNameValuePair2 extends EPDC_Structures {
	private EStdString _name;
    private EStdString _value;

    public EStdNameValuePair2(String name, String value, EPDC_EngineSession oSession) {
      super(oSession);
      _name = new EStdString(name, oSession);
      _value = new EStdString(value, oSession);
    }

    EStdNameValuePair2(byte[] abyBuffer, DataInputStream pip, EPDC_EngineSession oSession) throws IOException {
      super(abyBuffer, pip, oSession);
      int iOffset = pip.readInt();
      // Only a positive offset is followed; zero or a negative value leaves the name null, so
      // getName returns null.
      if (iOffset > 0)
      {
        // The offset counts from the start of abyBuffer, while pip goes on to read the next offset
        // from the fixed part.
        OffsetDataInputStream odis = new OffsetDataInputStream(abyBuffer, iOffset);
        this._name = new EStdString(odis, oSession);
      }

      iOffset = pip.readInt();
      // The same rule holds for the value: a non-positive offset leaves it null.
      if (iOffset > 0)
      {
        OffsetDataInputStream odis = new OffsetDataInputStream(abyBuffer, iOffset);
        this._value = new EStdString(odis, oSession);
      }
    }

    @Deprecated
    void output(DataOutputStream out) throws IOException {
    }

    public String getName() {
      return (_name == null) ? null : _name.toString();
    }

    public String getValue() {
      return (_value == null) ? null : _value.toString();
    }

    void setName(String name) {
        // Replaces the name using the session kept by the base class.
        _name = new EStdString(name,getEPDCEngineSession());
    }

    public void writeEPDC(DataOutputStream out) throws IOException {
        EPDC_DumpUtils.writeVariable(out,"Name", getName());
		EPDC_DumpUtils.writeVariable(out,"Value", getValue());
    }

    @Override
    public String getDescription() {
      return "(Deprecated) Name value pair old format";
    }
}
