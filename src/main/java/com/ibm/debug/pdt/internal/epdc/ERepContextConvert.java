/*
 * Reads the converted context as an EStdView right after the common reply fields, returns it from
 * getContext, and dumps it as a Requested_Context structure.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** 
 * Reply holding the converted context as an EStdView object.
 */
public class ERepContextConvert extends EPDC_Reply
{
	private EStdView _context;
	
	ERepContextConvert(byte[] buffer, DataInputStream dis, EPDC_EngineSession engineSession)
		throws IOException
	{
		super(buffer, dis, engineSession);
		// The view is read inline from dis, not through an offset into buffer.
		_context = new EStdView(dis);
	}
	
   /** Returns the EStdView object read from the reply. **/
	public EStdView getContext()
	{
		return _context;
	}

    @Override
    public void writeEPDC(DataOutputStream dos) throws IOException 
    {
    	// When the context is null, the literal NULL is written in place of the structure.
    	if (_context != null)
    	{
    		EPDC_DumpUtils.beginStructure(dos, "Requested_Context");
    		_context.writeEPDC(dos);
    		EPDC_DumpUtils.endStructure(dos);	
    	}
    	else
   			EPDC_DumpUtils.writeVariable(dos, "Requested_Context", "NULL");
    }	
	
	@Override
	public String getDescription() {
		return "Convert context";
	}
}
