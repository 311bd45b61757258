package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Version of the return from an EPDC connection.
 */
public class ERepVersion extends EPDC_Reply
{
	static final int VERSION_OK = 0;
	static final int VERSION_ERROR = 1;
	static final int VERSION_RECONNECT = 2;
	static final int VERSION_AUTH_FAIL = 3;

	// Version of the engine
	private int _debug_engine_version;

	// Offset of the message text in the reply buffer
	private int _message_offset; 

	// Reconnnection indicator
	private boolean fReconnect = false;

	// Version return code
	int fVersionRC;
	// Processes the version response.
	ERepVersion(byte[] aReplyBuffer, DataInputStream is,
			EPDC_EngineSession session) throws IOException
	{

		super(aReplyBuffer, session);

		// This constructor reads the header fields itself, in wire order: reply code, total bytes,
		// then return code.
		_reply_code = is.readInt();
		setTotalBytes(is.readInt());
		_return_code = is.readInt();
		// Captured before the rewrite below, so getVersionRC() keeps the engine's original code
		// even when _return_code is changed.
		fVersionRC = _return_code;
		_debug_engine_version = is.readInt();

		// An error with an out-of-range engine version is treated as success at version 306
		if ((_debug_engine_version<305 || _debug_engine_version>999) && _return_code == VERSION_ERROR)
		{
			_return_code=0;
			_debug_engine_version = 306;
		}

		_message_offset = is.readInt();

		if (_message_offset != 0)
		{
			_message_text = new EStdString(new OffsetDataInputStream(
					aReplyBuffer, _message_offset), session);
		}
		
		// After this switch, _return_code is only ever 0 or 332. A reconnect is reported as
		// success and flagged through isReconnect().
		switch (_return_code)
		{
		case VERSION_OK:
			break;
		case VERSION_RECONNECT:
			fReconnect  = true;
			_return_code = 0;
			break;
		default:
			_return_code = 332;
			break;
		}

	}

	/**
	 * EPDC version of the engine we are connected to.
	 * 
	 * @return the version of the engine.
	 */
	public int getVersion()
	{
		return _debug_engine_version;
	}

	/**
	 * EPDC version return code. 
	 * 
	 * @return the vesion return code
	 */
	public int getVersionRC()
	{
		return fVersionRC;
	}

	/**
	 * If the engine reported a reconnection
	 * @return true if reconnecting
	 */
	public boolean isReconnect() {
		return fReconnect;
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException
	{
		EPDC_DumpUtils.writeVariable(os, "Engine EPDC version",  _debug_engine_version );
	}

	@Override
	public String getDescription()
	{
		return "EPDC version";
	}
}
