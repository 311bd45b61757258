/*
 * Builds, sends, decodes and dumps EPDC request packets. A request built in code is serialized by
 * output into the header and any request data, and write sends that as an int length prefix
 * followed by the packet, then adds it to the dump. A request read back from bytes goes through
 * decodeRequest, which peeks at the code to pick the class whose constructor reads the header
 * through the reading constructor here and then its own fields. The reply, timeout task and
 * client-side properties are kept on the request so its reply processing can find them, and
 * isMatchingReply decides which reply belongs to it.
 */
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
	/**
	 * Five ints, code, total length, group id, flags and reserved: 5 × 4 = 20 bytes.
	 */
	private static final int FIXED_LENGTH = 20;
	/**
	 * Two ints, code and total length: 8 bytes.
	 */
	private static final int VERSION_FIXED_LENGTH = 8;
	private static final int FLAG_IMMEDIATE = 0x1;
	/**
	 * Shared by every request without extra data, so the default getRequestData allocates nothing.
	 */
	private static final byte[] NO_DATA = new byte[0];

	protected int _request_code;
	/**
	 * Whether the request is answered at once. Execute and detach requests are not.
	 */
	protected boolean _immediate = true;
	/**
	 * Returned by getDescription and written as request_type in the dump; null until assigned.
	 */
	protected String _description;
	/**
	 * Set by the reply reader, under the request's lock, once the reply has been attached.
	 */
	public boolean _replyReceived = false;

	/**
	 * Written as the header's group id; 0 means none.
	 */
	private int fGroupId = 0;
	/**
	 * Set by setReply and returned by getReply; null until then.
	 */
	private EPDC_Reply fReply;
	/**
	 * Only stored and returned here; nothing in this class schedules or cancels it.
	 */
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
		// The code must be read first, because hasVersionHeader tests it to decide whether the
		// three further header ints are present.
		_request_code = in.readInt();
		setTotalBytes(in.readInt());
		if (!hasVersionHeader())
		{
			fGroupId = in.readInt();
			// Only bit 0x1 is tested, so flags 0x3 give true and 0x2 false; output writes back
			// just 0x1 or 0.
			_immediate = (in.readInt() & FLAG_IMMEDIATE) != 0;
			// Skipping the reserved int leaves the stream 20 bytes in, at the subclass's first
			// fixed field.
			in.skipBytes(4); // reserved
		}
	}

	/**
	 * Turns a request packet (without its length prefix) back into its request class, chosen by
	 * the request code. Codes without a class of their own give an EReqUnknown.
	 */
	public static EPDC_Request decodeRequest(byte[] packet, EPDC_EngineSession session) throws IOException
	{
		// The ByteBuffer only peeks at the code and action without moving the stream, which starts
		// at byte 0 so the chosen constructor reads the whole header itself.
		ByteBuffer header = ByteBuffer.wrap(packet);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		// getInt reads big-endian like DataInputStream; a packet shorter than 4 bytes throws
		// IndexOutOfBoundsException here.
		switch (header.getInt(0))
		{
			// The action is the short at byte 20, right after the 20-byte header, so such a packet
			// needs at least 22 bytes or getShort throws.
			case IEPDCConstants.Remote_BreakpointLocation:
				// A multiple breakpoint request starts its body with the action 6.
				if (header.getShort(FIXED_LENGTH) == 6)
					return new EReqBreakpointMultiple(packet, in, session);
				return new EReqBreakpointLocation(packet, in, session);
			case IEPDCConstants.Remote_Execute:
				return new EReqExecute(packet, in, session);
			case IEPDCConstants.Remote_Expression:
				return new EReqExpression(packet, in, session);
			case IEPDCConstants.Remote_ExpressionDisable:
				return new EReqExpressionDisable(packet, in, session);
			case IEPDCConstants.Remote_ExpressionEnable:
				return new EReqExpressionEnable(packet, in, session);
			case IEPDCConstants.Remote_ExpressionFree:
				return new EReqExpressionFree(packet, in, session);
			case IEPDCConstants.Remote_ExpressionValueModify:
				return new EReqExpressionValueModify(packet, in, session);
			case IEPDCConstants.Remote_PartGet:
				return new EReqPartGet(packet, in, session);
			case IEPDCConstants.Remote_ExpressionRepTypeSet:
				return new EReqExpressionRepTypeSet(packet, in, session);
			case IEPDCConstants.Remote_EntrySearch:
				return new EReqEntrySearch(packet, in, session);
			case IEPDCConstants.Remote_ExpressionSubTree:
				return new EReqExpressionSubTree(packet, in, session);
			case IEPDCConstants.Remote_ExpressionSubTreeDelete:
				return new EReqExpressionSubTreeDelete(packet, in, session);
			case IEPDCConstants.Remote_Stack:
				return new EReqStack(packet, in, session);
			case IEPDCConstants.Remote_StackFree:
				return new EReqStackFree(packet, in, session);
			case IEPDCConstants.Remote_StackBuildView:
				return new EReqStackBuildView(packet, in, session);
			case IEPDCConstants.Remote_PointerDeref:
				return new EReqPointerDeref(packet, in, session);
			case IEPDCConstants.Remote_PartOpen:
				return new EReqPartOpen(packet, in, session);
			case IEPDCConstants.Remote_PartSet:
				return new EReqPartSet(packet, in, session);
			case IEPDCConstants.Remote_ViewFileInfoSet:
				return new EReqViewFileInfoSet(packet, in, session);
			case IEPDCConstants.Remote_StorageFree:
				return new EReqStorageFree(packet, in, session);
			case IEPDCConstants.Remote_ExceptionStatusChange:
				return new EReqExceptionStatusChange(packet, in, session);
			case IEPDCConstants.Remote_ModuleAdd:
				return new EReqModuleAdd(packet, in, session);
			case IEPDCConstants.Remote_ModuleRemove:
				return new EReqModuleRemove(packet, in, session);
			case IEPDCConstants.Remote_TerminatePgm:
				return new EReqTerminatePgm(packet, in, session);
			case IEPDCConstants.Remote_ThreadFreeze:
				return new EReqThreadFreeze(packet, in, session);
			case IEPDCConstants.Remote_ThreadThaw:
				return new EReqThreadThaw(packet, in, session);
			// A resync request has the initialize layout.
			case IEPDCConstants.Remote_ViewsVerify:
				return new EReqViewsVerify(packet, in, session);
			case IEPDCConstants.Remote_InitializeDE:
			// Both codes share one class; the base constructor stores whichever of the two codes
			// the packet holds.
			case IEPDCConstants.Remote_ReSync:
				return new EReqInitializeDE(packet, in, session);
			case IEPDCConstants.Remote_PreparePgm:
				return new EReqPreparePgm(packet, in, session);
			case IEPDCConstants.Remote_StartPgm:
				return new EReqStartPgm(packet, in, session);
			case IEPDCConstants.Remote_BreakpointEnable:
				return new EReqBreakpointEnable(packet, in, session);
			case IEPDCConstants.Remote_BreakpointEvent:
				return new EReqBreakpointEvent(packet, in, session);
			case IEPDCConstants.Remote_BreakpointDisable:
				return new EReqBreakpointDisable(packet, in, session);
			case IEPDCConstants.Remote_BreakpointClear:
				return new EReqBreakpointClear(packet, in, session);
			case IEPDCConstants.Remote_BreakpointEntryAutoSet2:
				return new EReqBreakpointEntryAutoSet2(packet, in, session);
			case IEPDCConstants.Remote_LocalVariable:
				return new EReqLocalVariable(packet, in, session);
			case IEPDCConstants.Remote_LocalVariableFree:
				return new EReqLocalVariableFree(packet, in, session);
			case IEPDCConstants.Remote_TerminateDE:
				return new EReqTerminateDE(packet, in, session);
			case IEPDCConstants.Remote_EntryWhere:
				return new EReqEntryWhere(packet, in, session);
			case IEPDCConstants.Remote_CommandLog:
				return new EReqCommandLog(packet, in, session);
			case IEPDCConstants.Remote_ProcessAttach:
				return new EReqProcessAttach(packet, in, session);
			case IEPDCConstants.Remote_ProcessDetach:
				return new EReqProcessDetach(packet, in, session);
			case IEPDCConstants.Remote_ProcessListGet:
				return new EReqProcessListGet(packet, in, session);
			case IEPDCConstants.Remote_ProcessAttach2:
				return new EReqProcessAttach2(packet, in, session);
			case IEPDCConstants.Remote_ContextConvert:
				return new EReqContextConvert(packet, in, session);
			case IEPDCConstants.Remote_Registers2:
				return new EReqRegisters2(packet, in, session);
			case IEPDCConstants.Remote_RegistersFree2:
				return new EReqRegistersFree2(packet, in, session);
			case IEPDCConstants.Remote_ThreadInfoGet:
				return new EReqThreadInfoGet(packet, in, session);
			case IEPDCConstants.Remote_Version:
				return new EReqVersion(packet, in, session);
			case IEPDCConstants.Remote_ProgramInput:
				return new EReqProgramInput(packet, in, session);
			case IEPDCConstants.Remote_LocalFilterList:
				return new EReqLocalFilterList(packet, in, session);
			case IEPDCConstants.Remote_GlobalList:
				return new EReqGlobalList(packet, in, session);
			case IEPDCConstants.Remote_GlobalSymbolQuery:
				return new EReqGlobalSymbolQuery(packet, in, session);
			case IEPDCConstants.Remote_StorageGetBlock:
				return new EReqStorageGetBlock(packet, in, session);
			case IEPDCConstants.Remote_StoragePutBlock:
				return new EReqStoragePutBlock(packet, in, session);
			case IEPDCConstants.Remote_StorageConvertToAddress:
				return new EReqStorageConvertToAddress(packet, in, session);
			case IEPDCConstants.Remote_ExpressionNodeAction:
				return new EReqExpressionNodeAction(packet, in, session);
			case IEPDCConstants.Remote_HiddenCommandLog:
				return new EReqHiddenCommandLog(packet, in, session);
			case IEPDCConstants.Remote_VersionSecure:
				return new EReqVersionSecure(packet, in, session);
			case IEPDCConstants.Remote_RemoteHalt:
				return new EReqRemoteHalt(packet, in, session);
			case IEPDCConstants.Remote_TypesNumGet:
				return new EReqTypesNumGet(packet, in, session);
			case IEPDCConstants.Remote_ContextQualGet:
				return new EReqContextQualGet(packet, in, session);
			case IEPDCConstants.Remote_StorageUsageCheckSet:
				return new EReqStorageUsageCheckSet(packet, in, session);
			case IEPDCConstants.Remote_JobsListGet:
				return new EReqJobsListGet(packet, in, session);
			case IEPDCConstants.Remote_RegistersDetailsGet:
				return new EReqRegistersDetailsGet(packet, in, session);
			case IEPDCConstants.Remote_StackDetailsGet:
				return new EReqStackDetailsGet(packet, in, session);
			case IEPDCConstants.Remote_ProcessDetailsGet:
				return new EReqProcessDetailsGet(packet, in, session);
			case IEPDCConstants.Remote_GetEngineSettings:
				return new EReqGetEngineSettings(packet, in, session);
			case IEPDCConstants.Remote_PutEngineSettings:
				return new EReqPutEngineSettings(packet, in, session);
			case IEPDCConstants.Remote_GetEventContent:
				return new EReqGetEventContent(packet, in, session);
			case IEPDCConstants.Remote_PutEventContent:
				return new EReqPutEventContent(packet, in, session);
			case IEPDCConstants.Remote_SourcePathUpdate:
				return new EReqSourcePathUpdate(packet, in, session);
			case IEPDCConstants.Remote_GetNodeExpression:
				return new EReqGetNodeExpression(packet, in, session);
			case IEPDCConstants.Remote_GetList:
				return new EReqGetList(packet, in, session);
			case IEPDCConstants.Remote_ModuleSideFileUpdate:
				return new EReqModuleSideFileUpdate(packet, in, session);
			case IEPDCConstants.Remote_Playback:
				return new EReqPlayback(packet, in, session);
			case IEPDCConstants.Remote_PlaybackControl:
				return new EReqPlaybackControl(packet, in, session);
			case IEPDCConstants.Remote_StartCC:
				return new EReqStartCC(packet, in, session);
			case IEPDCConstants.Remote_StopCC:
				return new EReqStopCC(packet, in, session);
			case IEPDCConstants.Remote_SessionTrace:
				return new EReqSessionTrace(packet, in, session);
			default:
				// An unrecognized code yields an object rather than an exception at this point.
				return new EReqUnknown(packet, in, session);
		}
	}

	private boolean hasVersionHeader()
	{
		// Used by output, getFixedLen, the reading constructor and the dump, so all four agree on
		// the header size.
		return _request_code == IEPDCConstants.Remote_Version || _request_code == IEPDCConstants.Remote_VersionSecure;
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
		// Written in the order the reading constructor consumes them, so decodeRequest on these
		// bytes gives back the same header values.
		os.writeInt(_request_code);
		os.writeInt(getTotalBytes());
		if (!hasVersionHeader())
		{
			os.writeInt(fGroupId);
			os.writeInt(_immediate ? FLAG_IMMEDIATE : 0);
			os.writeInt(0); // reserved
		}
		// Appended after the header, for the 8-byte version header too.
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
		// getVarLen and output each call getRequestData, so it must return the same number of
		// bytes every time for the total length to match what is written.
		return getRequestData().length;
	}

	/**
	 * @return the packet as it is sent, without the length prefix
	 */
	final byte[] getPacketBytes() throws IOException
	{
		// getTotalBytes only sizes the buffer; the stream grows if output writes more.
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
		// Built first so the prefix is the exact byte count; with the base output and no request
		// data the prefix is 20 and 24 bytes go out.
		byte[] packet = getPacketBytes();
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeInt(packet.length);
		dos.write(packet);
		// Flushed so nothing of the request stays buffered in dos after write returns.
		dos.flush();
		// Dumped after sending; dump serializes the request again through getPacketBytes.
		dump(IEPDCDumpConstants.REQUEST_PACKET);
	}

	/**
	 * Adds this request to the session's EPDC dump as a record of the given type, when dumping is
	 * on.
	 */
	protected final void dump(byte packetType) throws IOException
	{
		// Checked first so a disabled dump skips serializing the packet a second time.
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
		// Only the codes are compared, so when several requests with one code are outstanding, a
		// reply to any of them matches each.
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
		return _request_code == IEPDCConstants.Remote_TerminatePgm || _request_code == IEPDCConstants.Remote_TerminateDE;
	}

	/**
	 * A null property is ignored.
	 */
	public void putProperty(EProperty property)
	{
		if (property == null)
			return;
		// Created on the first put; a request that never gets a property keeps null and no map.
		if (fProperties == null)
			fProperties = new HashMap<Integer, Object>();
		// A later property with the same key replaces the earlier value.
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
		// Before any put this is an immutable empty map that later puts do not update; afterwards
		// the live map itself is returned, so a caller's changes reach the request.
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
			// Prefers the bytes getByteBuffer holds and serializes the request again only when
			// that is null.
			byte[] bytes = getByteBuffer() != null ? getByteBuffer() : getPacketBytes();
			// For example, 28 bytes print as Length = 28,0x1C.
			EPDC_DumpUtils.writeBytes(dos, String.format("Hex dump: Length = %1$d,0x%1$02X", Integer.valueOf(bytes.length)), bytes, 0); //$NON-NLS-1$
		}

		EPDC_DumpUtils.endPacket(dos);
	}
}
