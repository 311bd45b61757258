package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class processes the stack build view reply
 */
public class ERepStackBuildView extends EPDC_Reply {

	/** the context info returned by the request */
	EStdView _stackView;

	/**
	 * Build a stack view from the reply
	 * @param aReplyBuffer byte array
	 * @param is the data input stream
	 * @param engineSession the engine session
	 */
	ERepStackBuildView(byte[] aReplyBuffer, DataInputStream is,
			EPDC_EngineSession engineSession) throws IOException {
		super(aReplyBuffer, is, engineSession);
		// The view follows the reply header inline in the same stream. Unlike the offset-based
		// fields in other replies, nothing here points into the reply buffer.
		_stackView = new EStdView(is);
	}

	/**
	 * Return the view from the reply buffer.
	 */
	public EStdView getView() {
		// Returns the same instance that was parsed, not a copy.
		return _stackView;
	}

	/**
	 * Write the reply to the stream.
	 */
	@Override
	public void writeEPDC(DataOutputStream os) throws IOException {
		if (_stackView != null) {
			EPDC_DumpUtils.beginStructure(os, "Context_Info");
			_stackView.writeEPDC(os);
			EPDC_DumpUtils.endStructure(os);
		} else {
			EPDC_DumpUtils.writeVariable(os, "Context_Info", "NULL");
		}
	}

	@Override
	public String getDescription() {
		return "Get location from stack";
	}
}
