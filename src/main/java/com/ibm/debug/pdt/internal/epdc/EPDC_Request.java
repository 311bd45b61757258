package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.internal.epdc.sessiontrace.EReqSessionTrace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Request base class.
 * <p>
 * Header, 20 bytes: request code, total length of the packet, group id (0 = none), flags (0x1 =
 * immediate) and a reserved int. The version requests (66 and 79) have only the code and the total
 * length. The subclass's fixed fields follow the header, then the variable data that the fixed
 * fields point to with offsets counted from the first byte of the request.
 */
public abstract class EPDC_Request extends EPDC_Base
{
	private static final int FIXED_LENGTH = 20;
	private static final int VERSION_FIXED_LENGTH = 8;
	private static final int FLAG_IMMEDIATE = 0x1;
	private static final byte[] NO_DATA = new byte[0];

	protected int _request_code;
	/**
	 * Whether the request is answered at once. Execute and detach requests are not.
	 */
	protected boolean _immediate = true;
	protected String _description;
	/**
	 * Set by the reply reader, under the request's lock, once the reply has been attached.
	 */
	public boolean _replyReceived = false;

	private int fGroupId = 0;
	private EPDC_Reply fReply;
	private TimerTask fTimerTask;
	/**
	 * Client-side values kept with the request and handed to the processing of its reply. Never
	 * sent.
	 */
	private Map<Integer, Object> fProperties;

	/**
	 * A client-side value kept with a request, found again through the reply.
	 */
	public static class EProperty
	{
		private final int fKey;
		private final Object fValue;

		public EProperty(int key, Object value)
		{
			fKey = key;
			fValue = value;
		}
	}

	protected EPDC_Request(int requestCode, EPDC_EngineSession engineSession)
	{
		super(engineSession);
		_request_code = requestCode;
	}

	/**
	 * Reads the header; the subclass reads its own fields from the same stream afterwards.
	 */
	protected EPDC_Request(byte[] packet, DataInputStream in, EPDC_EngineSession engineSession) throws IOException
	{
		super(packet, engineSession);
		_request_code = in.readInt();
		setTotalBytes(in.readInt());
		if (!hasVersionHeader())
		{
			fGroupId = in.readInt();
			_immediate = (in.readInt() & FLAG_IMMEDIATE) != 0;
			in.skipBytes(4); // reserved
		}
	}

	/**
	 * Turns a request packet (without its length prefix) back into its request class, chosen by
	 * the request code. Codes without a class of their own give an EReqUnknown.
	 */
	public static EPDC_Request decodeRequest(byte[] packet, EPDC_EngineSession session) throws IOException
	{
		ByteBuffer header = ByteBuffer.wrap(packet);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		switch (header.getInt(0))
		{
			case 1:
				// A multiple breakpoint request starts its body with the action 6.
				if (header.getShort(FIXED_LENGTH) == 6)
					return new EReqBreakpointMultiple(packet, in, session);
				return new EReqBreakpointLocation(packet, in, session);
			case 2:
				return new EReqExecute(packet, in, session);
			case 3:
				return new EReqExpression(packet, in, session);
			case 4:
				return new EReqExpressionDisable(packet, in, session);
			case 5:
				return new EReqExpressionEnable(packet, in, session);
			case 6:
				return new EReqExpressionFree(packet, in, session);
			case 7:
				return new EReqExpressionValueModify(packet, in, session);
			case 8:
				return new EReqPartGet(packet, in, session);
			case 9:
				return new EReqExpressionRepTypeSet(packet, in, session);
			case 10:
				return new EReqEntrySearch(packet, in, session);
			case 11:
				return new EReqExpressionSubTree(packet, in, session);
			case 12:
				return new EReqExpressionSubTreeDelete(packet, in, session);
			case 13:
				return new EReqStack(packet, in, session);
			case 14:
				return new EReqStackFree(packet, in, session);
			case 15:
				return new EReqStackBuildView(packet, in, session);
			case 16:
				return new EReqPointerDeref(packet, in, session);
			case 17:
				return new EReqPartOpen(packet, in, session);
			case 18:
				return new EReqPartSet(packet, in, session);
			case 19:
				return new EReqViewFileInfoSet(packet, in, session);
			case 20:
				return new EReqStorageFree(packet, in, session);
			case 21:
				return new EReqExceptionStatusChange(packet, in, session);
			case 22:
				return new EReqModuleAdd(packet, in, session);
			case 23:
				return new EReqModuleRemove(packet, in, session);
			case 25:
				return new EReqTerminatePgm(packet, in, session);
			case 26:
				return new EReqThreadFreeze(packet, in, session);
			case 27:
				return new EReqThreadThaw(packet, in, session);
			// A resync request has the initialize layout.
			case 28:
				return new EReqViewsVerify(packet, in, session);
			case 29:
			case 78:
				return new EReqInitializeDE(packet, in, session);
			case 30:
				return new EReqPreparePgm(packet, in, session);
			case 31:
				return new EReqStartPgm(packet, in, session);
			case 34:
				return new EReqBreakpointEnable(packet, in, session);
			case 35:
				return new EReqBreakpointEvent(packet, in, session);
			case 36:
				return new EReqBreakpointDisable(packet, in, session);
			case 37:
				return new EReqBreakpointClear(packet, in, session);
			case 38:
				return new EReqBreakpointEntryAutoSet2(packet, in, session);
			case 40:
				return new EReqLocalVariable(packet, in, session);
			case 41:
				return new EReqLocalVariableFree(packet, in, session);
			case 42:
				return new EReqTerminateDE(packet, in, session);
			case 43:
				return new EReqEntryWhere(packet, in, session);
			case 44:
				return new EReqCommandLog(packet, in, session);
			case 46:
				return new EReqProcessAttach(packet, in, session);
			case 47:
				return new EReqProcessDetach(packet, in, session);
			case 48:
				return new EReqProcessListGet(packet, in, session);
			case 49:
				return new EReqProcessAttach2(packet, in, session);
			case 50:
				return new EReqContextConvert(packet, in, session);
			case 55:
				return new EReqRegisters2(packet, in, session);
			case 56:
				return new EReqRegistersFree2(packet, in, session);
			case 65:
				return new EReqThreadInfoGet(packet, in, session);
			case 66:
				return new EReqVersion(packet, in, session);
			case 67:
				return new EReqProgramInput(packet, in, session);
			case 68:
				return new EReqLocalFilterList(packet, in, session);
			case 69:
				return new EReqGlobalList(packet, in, session);
			case 70:
				return new EReqGlobalSymbolQuery(packet, in, session);
			case 71:
				return new EReqStorageGetBlock(packet, in, session);
			case 72:
				return new EReqStoragePutBlock(packet, in, session);
			case 73:
				return new EReqStorageConvertToAddress(packet, in, session);
			case 74:
				return new EReqExpressionNodeAction(packet, in, session);
			case 77:
				return new EReqHiddenCommandLog(packet, in, session);
			case 79:
				return new EReqVersionSecure(packet, in, session);
			case 204:
				return new EReqRemoteHalt(packet, in, session);
			case 209:
				return new EReqTypesNumGet(packet, in, session);
			case 211:
				return new EReqContextQualGet(packet, in, session);
			case 214:
				return new EReqStorageUsageCheckSet(packet, in, session);
			case 215:
				return new EReqJobsListGet(packet, in, session);
			case 216:
				return new EReqRegistersDetailsGet(packet, in, session);
			case 218:
				return new EReqStackDetailsGet(packet, in, session);
			case 219:
				return new EReqProcessDetailsGet(packet, in, session);
			case 220:
				return new EReqGetEngineSettings(packet, in, session);
			case 221:
				return new EReqPutEngineSettings(packet, in, session);
			case 229:
				return new EReqGetEventContent(packet, in, session);
			case 230:
				return new EReqPutEventContent(packet, in, session);
			case 231:
				return new EReqSourcePathUpdate(packet, in, session);
			case 232:
				return new EReqGetNodeExpression(packet, in, session);
			case 233:
				return new EReqGetList(packet, in, session);
			case 234:
				return new EReqModuleSideFileUpdate(packet, in, session);
			case 235:
				return new EReqPlayback(packet, in, session);
			case 236:
				return new EReqPlaybackControl(packet, in, session);
			case 237:
				return new EReqStartCC(packet, in, session);
			case 238:
				return new EReqStopCC(packet, in, session);
			case 1003:
				return new EReqSessionTrace(packet, in, session);
			default:
				return new EReqUnknown(packet, in, session);
		}
	}

	private boolean hasVersionHeader()
	{
		return _request_code == 66 || _request_code == 79;
	}

	/**
	 * Data of a request class outside this package, which has no fixed fields of its own, written
	 * right after the header. Empty for every other request.
	 */
	protected byte[] getRequestData()
	{
		return NO_DATA;
	}

	@Override
	void output(DataOutputStream os) throws IOException
	{
		os.writeInt(_request_code);
		os.writeInt(getTotalBytes());
		if (!hasVersionHeader())
		{
			os.writeInt(fGroupId);
			os.writeInt(_immediate ? FLAG_IMMEDIATE : 0);
			os.writeInt(0); // reserved
		}
		os.write(getRequestData());
	}

	@Override
	int getFixedLen()
	{
		return hasVersionHeader() ? VERSION_FIXED_LENGTH : FIXED_LENGTH;
	}

	@Override
	int getVarLen()
	{
		return getRequestData().length;
	}

	/**
	 * @return the packet as it is sent, without the length prefix
	 */
	final byte[] getPacketBytes() throws IOException
	{
		ByteArrayOutputStream packet = new ByteArrayOutputStream(getTotalBytes());
		output(new DataOutputStream(packet));
		return packet.toByteArray();
	}

	/**
	 * Sends this request: the packet length as an int, then the packet. The packet is added to the
	 * session's EPDC dump when dumping is on.
	 */
	public final void write(OutputStream os) throws IOException
	{
		byte[] packet = getPacketBytes();
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeInt(packet.length);
		dos.write(packet);
		dos.flush();
		dump(IEPDCDumpConstants.REQUEST_PACKET);
	}

	/**
	 * Adds this request to the session's EPDC dump as a record of the given type, when dumping is
	 * on.
	 */
	protected final void dump(byte packetType) throws IOException
	{
		if (getEPDCEngineSession().isEPDCDumpEnabled())
		{
			dumpEPDC(getPacketBytes(), getEPDCEngineSession(), packetType);
		}
	}

	public boolean isImmediate()
	{
		return _immediate;
	}

	public void setImmediate(boolean immediate)
	{
		_immediate = immediate;
	}

	public void setGroupId(int groupId)
	{
		fGroupId = groupId;
	}

	/**
	 * By default a reply matches a request with the same code.
	 */
	public boolean isMatchingReply(EPDC_Reply reply)
	{
		return reply.getReplyCode() == _request_code;
	}

	public void setReply(EPDC_Reply reply)
	{
		fReply = reply;
	}

	public EPDC_Reply getReply()
	{
		return fReply;
	}

	/**
	 * @return the timeout task waiting for the reply, or null
	 */
	public TimerTask getTimerTask()
	{
		return fTimerTask;
	}

	public void setTimerTask(TimerTask timerTask)
	{
		fTimerTask = timerTask;
	}

	/**
	 * @return true for the requests that end the program: terminate program (25) and terminate
	 *         engine (42)
	 */
	public boolean isProgramTerminating()
	{
		return _request_code == 25 || _request_code == 42;
	}

	/**
	 * A null property is ignored.
	 */
	public void putProperty(EProperty property)
	{
		if (property == null)
			return;
		if (fProperties == null)
			fProperties = new HashMap<Integer, Object>();
		fProperties.put(Integer.valueOf(property.fKey), property.fValue);
	}

	public boolean contains(int key)
	{
		return fProperties != null && fProperties.containsKey(Integer.valueOf(key));
	}

	public Object retrieveObject(int key)
	{
		return fProperties == null ? null : fProperties.get(Integer.valueOf(key));
	}

	public Map<Integer, Object> getProperties()
	{
		if (fProperties == null)
			return Collections.emptyMap();
		return fProperties;
	}

	@Override
	public String getDescription()
	{
		return _description;
	}

	@Override
	public String getPacketType()
	{
		return "Request"; //$NON-NLS-1$
	}

	@Override
	public void writeFormattedEPDC(DataOutputStream dos, boolean showHex) throws IOException
	{
		EPDC_DumpUtils.beginPacket(dos, this);
		EPDC_DumpUtils.startHeader(dos);
		EPDC_DumpUtils.writeVariable(dos, "request_type", getDescription()); //$NON-NLS-1$
		EPDC_DumpUtils.writeVariable(dos, "request_code", EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class, "Remote_.*", _request_code)); //$NON-NLS-1$ //$NON-NLS-2$
		EPDC_DumpUtils.writeVariable(dos, "length", getTotalBytes()); //$NON-NLS-1$
		if (!hasVersionHeader())
		{
			EPDC_DumpUtils.writeVariable(dos, "group_id", fGroupId); //$NON-NLS-1$
			EPDC_DumpUtils.writeVariable(dos, "immediate", _immediate); //$NON-NLS-1$
		}
		EPDC_DumpUtils.endHeader(dos);

		writeEPDC(dos);

		if (showHex)
		{
			byte[] bytes = getByteBuffer() != null ? getByteBuffer() : getPacketBytes();
			EPDC_DumpUtils.writeBytes(dos, String.format("Hex dump: Length = %1$d,0x%1$02X", Integer.valueOf(bytes.length)), bytes, 0); //$NON-NLS-1$
		}

		EPDC_DumpUtils.endPacket(dos);
	}
}
