/*
 * Decodes a global variable record from an EPDC reply buffer. After the base header, two offsets
 * point into the same buffer at the name and expression strings, and each string is read through
 * its own offset stream. The getters turn a missing string into "" and writeEPDC dumps both for
 * tracing.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//struct EStdGlobalVariable
//{
//  EPDC_BaseInfo _info;			// standard compiler header info 
//
//  pEStdString  _globalName;         // global name 
//  pEStdString  _globalExpression;   // expression
//};
@SuppressWarnings("unused")
public class EStdGlobalVariable extends EPDC_Structures {
	
	private EStdString _globalName;			// global name 	
	private EStdString _globalExpression;   // expression

	public EStdGlobalVariable(byte[] abyBuffer, DataInputStream pip, EPDC_EngineSession oSession) throws IOException
	{
		super(abyBuffer, pip, oSession);

		// skip 4 bytes since globalname is a pointer
		pip.skipBytes(4);

		int iGlobalNameOffset = pip.readInt();
		// The offset counts from the start of abyBuffer, not from pip's position, so pip stays on
		// the fixed part.
		OffsetDataInputStream odis = new OffsetDataInputStream(abyBuffer, iGlobalNameOffset);
		_globalName = new EStdString(odis, oSession);

		int iExpressionOffset = pip.readInt();
		odis = new OffsetDataInputStream(abyBuffer, iExpressionOffset);
		_globalExpression = new EStdString(odis, oSession);
	}
	
	public String getGlobalName() {
		return (_globalName != null) ? _globalName.toString() : ""; 
	}
	public String getGlobalExpression() {
		return (_globalExpression != null) ? _globalExpression.toString() : ""; 
	}
	
	public void writeEPDC(DataOutputStream out) throws IOException
	{
		EPDC_DumpUtils.writeVariable(out, "Global_Name", getGlobalName());
		EPDC_DumpUtils.writeVariable(out, "Global_Expression", getGlobalExpression());
	}

	int getFixedLen()
	{
		// The 4 skipped bytes plus the two 4-byte offsets give 4 + 4 + 4 = 12.
		return 12;
	}

	@Override
	public String getDescription()
	{
		return "Global variable";
	}	
}
