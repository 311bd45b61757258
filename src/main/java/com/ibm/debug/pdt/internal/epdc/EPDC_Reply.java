package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Reply base class.
 */
public abstract class EPDC_Reply extends EPDC_Base
{
	// Request used to generate this reply.
	private EPDC_Request _request = null;

	protected int _reply_code;
	protected int _return_code;
	/**
	 * Bit flags naming which kinds of change packets follow this reply. 0 means none.
	 */
	private int _changed_info;
	protected EStdString _message_text; // Message if an error
	// Message text, or message ID/text translated from message text for sources that output our message format.
	private String fMessageText = null;
	/**
	 * Set on the first getMessageText() call, so the text is built at most once, even when the
	 * result is null.
	 */
	private boolean fMessageTextProcessed = false;

	// Flags and types valid for all replies
	public boolean _processed = false;

	/**
	 * The event code of this reply. Set to 333 when the engine returned 333 as the return code.
	 */
	protected short fEventCode = 0;

	// Change packet data in this reply
	private ArrayList<ECPPart> fPartChanges;
	private ArrayList<ECPBreakpoint> fBkptChanges;
	private ArrayList<ECPThread> fThreadChanges;
	private ArrayList<ECPMonitorExprBase> fMonitorChanges;
	private ArrayList<ECPStorage> fStorageChanges;
	private ArrayList<ECPStack> fStackChanges;
	private ArrayList<ECPModule> fModuleChanges;
	private ArrayList<ECPRegister> fRegisterChanges;
	private ArrayList<ECPFCT> fFCTChanges;
	private ArrayList<ECPLog> fLogChanges;
	private ArrayList<ECPCC> fCCChanges;

	/**
	 * @param session the session
	 */
	EPDC_Reply(EPDC_EngineSession session)
	{
		super(session);
	}

	/**
	 * Used by subclasses
	 */
	EPDC_Reply(byte[] rbuf, DataInputStream ds, EPDC_EngineSession session)
	 throws IOException
	{
		super( rbuf, session );

		// Fields are read in this fixed wire order: reply code, return code, changed-info flags,
		// message offset, 4 spare bytes, then total length. Subclass constructors continue reading
		// from the same stream after this, so reordering any of these reads shifts every later
		// field.
		_reply_code = ds.readInt( );
		_return_code = ds.readInt( );
		// The engine signals event 333 through the return code. It is moved into fEventCode, and
		// the return code is forced to 0, so isError() and getMessageText() treat the reply as a
		// success.
		if( _return_code == IEPDCConstants.ExecRc_Event )
		{
			// If we got a real Event 333, then return code will be 333 in the
			// engine packet. Set _return_code to 0.
			fEventCode = IEPDCConstants.ExecRc_Event;  // So that check for event code is possible.
			_return_code = 0;
		}

		_changed_info = ds.readInt();

		// An offset of 0 means the reply has no message. Any other value is a position within
		// rbuf.
		int message_offset_text = ds.readInt();
		if( message_offset_text != 0 )
		{
			// The message is read through its own stream at the given offset, so the header read
			// position in ds does not move.
			OffsetDataInputStream replyStream = new OffsetDataInputStream( rbuf, message_offset_text);
			_message_text = new EStdString(replyStream, getEPDCEngineSession());
		}

		// If this reply carries an event code, then "delete" message info from this reply.
		if( fEventCode > 0 ) _message_text = null;

		// Spare bytes are skipped so the next readInt lands on the total-length field.
		ds.skipBytes( 4 ); // Skip the 4 spare bytes

		// Since we are already reading this part of the buffer,
		// we might as well set the real total bytes amount
		setTotalBytes(ds.readInt());
	}

	EPDC_Reply(byte[] rbuf, EPDC_EngineSession session)
	{
		super( rbuf, session );
	}

	/**
	 * Decode the stream received into a reply object
	 *
	 * @param is  the inputstream to read the reply
	 * @param estRepKB  the number of bytes passed on to read the packet
	 * @param session  the engine session
	 * @param readChgPackets  whether the change packets following the reply are read as well
	 * @return the reply object
	 * @throws IOException
	 */
	public static EPDC_Reply decodeReplyStream( InputStream is, int estRepKB, EPDC_EngineSession session, boolean readChgPackets ) throws IOException
	{
		byte[] b = getPacket(is, estRepKB);

		if (session.isEPDCDumpEnabled())
			EPDC_Base.dumpEPDC(b, session, IEPDCDumpConstants.REPLY_PACKET);

		DataInputStream ds = new DataInputStream( new ByteArrayInputStream(b) );
		// Peek at the reply code and then rewind. Each subclass constructor reads the header again
		// from byte 0, starting with this same reply code.
		ds.mark( 4 );
		int reply_code = ds.readInt( );
		ds.reset( );

		EPDC_Reply reply = null;

		// instantiate the correct reply object based on type
		switch( reply_code )
		{
			// Codes 46 and 49 both decode as a process attach reply.
			case IEPDCConstants.Remote_ProcessAttach:
			case IEPDCConstants.Remote_ProcessAttach2:
				reply = new ERepProcessAttach( b, ds, session );
				break;
			case IEPDCConstants.Remote_ProcessDetach:
				reply = new ERepProcessDetach( b, ds, session );
				break;
			case IEPDCConstants.Remote_ContextConvert:
				reply = new ERepContextConvert( b, ds, session );
				break;
			case IEPDCConstants.Remote_ContextQualGet:
				reply = new ERepContextQualGet( b, ds, session );
				break;
			case IEPDCConstants.Remote_Execute:
				reply = new ERepExecute( b, ds, session );
				break;
			case IEPDCConstants.Remote_Version:
				reply = new ERepVersion( b, ds, session );
				break;
			case IEPDCConstants.Remote_VersionSecure:
				reply = new ERepVersionSecure( b, ds, session );
				break;
			case IEPDCConstants.Remote_Notify:
				reply = new ERepNotify( b, ds, session );
				break;
			case IEPDCConstants.Remote_BreakpointLocation:
				reply = new ERepBreakpointLocation( b, ds, session );
				break;
			case IEPDCConstants.Remote_PreparePgm:
				reply = new ERepPreparePgm( b, ds, session );
				break;
			case IEPDCConstants.Remote_PartGet:
				reply = new ERepPartGet( b, ds, session );
				break;
			case IEPDCConstants.Remote_LocalFilterList:
				reply = new ERepLocalFilterList( b, ds, session );
				break;
			case IEPDCConstants.Remote_PartOpen:
				reply = new ERepPartOpen( b, ds, session );
				break;
			case IEPDCConstants.Remote_EntrySearch:
				reply = new ERepEntrySearch( b, ds, session );
				break;
			case IEPDCConstants.Remote_EntryWhere:
				reply = new ERepEntryWhere( b, ds, session );
				break;
			case IEPDCConstants.Remote_ReSync:
				reply = new ERepReSync( b, ds, session );
				break;
			case IEPDCConstants.Remote_StringFind:
				reply = new ERepStringFind( b, ds, session );
				break;
			case IEPDCConstants.Remote_TypesNumGet:
				reply = new ERepTypesNumGet( b, ds, session );
				break;
			case IEPDCConstants.Remote_StackBuildView:
				reply = new ERepStackBuildView( b, ds, session );
				break;
			case IEPDCConstants.Remote_StackDetailsGet:
				reply = new ERepStackDetailsGet( b, ds, session );
				break;
			// Codes 44 and 77 both decode as a command log reply.
			case IEPDCConstants.Remote_CommandLog:
			case IEPDCConstants.Remote_HiddenCommandLog:
				reply = new ERepCommandLog( b, ds, session );
				break;
			case IEPDCConstants.Remote_ProcessListGet:
				reply = new ERepProcessListGet( b, ds, session );
				break;
			case IEPDCConstants.Remote_ProcessDetailsGet:
				reply = new ERepProcessDetailsGet( b, ds, session );
				break;
			case IEPDCConstants.Remote_JobsListGet:
				reply = new ERepJobsListGet( b, ds, session );
				break;
			case IEPDCConstants.Remote_GlobalSymbolQuery:
				reply = new ERepGlobalSymbolQuery( b, ds, session );
				break;
			case IEPDCConstants.Remote_GlobalList:
				reply = new ERepGlobalList( b, ds, session );
				break;
			case IEPDCConstants.Remote_StorageConvertToAddress:
				reply = new ERepStorageConvertToAddress( b, ds, session );
				break;
			case IEPDCConstants.Remote_StorageGetBlock:
				reply = new ERepStorageGetBlock( b, ds, session );
				break;
			case IEPDCConstants.Remote_RegistersDetailsGet:
				reply = new ERepRegistersDetailsGet( b, ds, session );
				break;
			case IEPDCConstants.Remote_InitializeDE:
				reply = new ERepInitializeDE( b, ds, session );
				break;
			case IEPDCConstants.Remote_StartPgm:
				reply = new ERepStartPgm( b, ds, session );
				break;
			case IEPDCConstants.Remote_EngineFailure:
				reply = new ERepEngineFailure( b, ds, session );
				break;
			case IEPDCConstants.Remote_ViewSearchPath:
				reply = new ERepViewSearchPath( b, ds, session );
				break;
			case IEPDCConstants.Remote_PutEventContent:
				reply = new ERepPutEventContent( b, ds, session );
				break;
			case IEPDCConstants.Remote_GetEventContent:
				reply = new ERepGetEventContent( b, ds, session );
				break;
			case IEPDCConstants.Remote_SourcePathUpdate:
				reply = new ERepSourcePathUpdate( b, ds, session );
				break;
			case IEPDCConstants.Remote_PlaybackControl:
				reply = new ERepPlaybackControl( b, ds, session );
				break;
			case IEPDCConstants.Remote_Playback:
				reply = new ERepPlayback( b, ds, session );
				break;
			case IEPDCConstants.Remote_StartCC:
				reply = new ERepStartCC( b, ds, session );
				break;
			case IEPDCConstants.Remote_GetList:
				reply = new ERepGetList( b, ds, session );
				break;
			case IEPDCConstants.Remote_GetNodeExpression:
				reply = new ERepGetNodeExpression( b, ds, session );
				break;
			case IEPDCConstants.Remote_GetFile:
				reply = new ERepGetFile( b, ds, session );
				break;
			case IEPDCConstants.Remote_ViewsVerify:
				reply = new ERepViewsVerify( b, ds, session );
				break;
			case IEPDCConstants.Remote_GetEngineSettings:
				reply = new ERepGetEngineSettings( b, ds, session );
				break;
			case IEPDCConstants.Remote_PutEngineSettings:
				reply = new ERepPutEngineSettings( b, ds, session );
				break;
			// Unrecognised reply codes still decode their common header through EPDC_BasicReply
			// instead of failing.
			default:
				reply = new EPDC_BasicReply(b, ds, session );
				break;
		}

		// Change packets follow the reply packet on the original stream is, not inside b. They
		// must be consumed here, or they would be read as the next reply.
		if (readChgPackets)
		{
			// For every change packet type flagged in the reply, decode change packets
			// from the stream until all the items of that type have been received.
			// There may be multiple change packets of the same type.
			int minChgPacketsExpected = reply.getNumUniqueChangePacketTypes();
			// This runs once per flag bit set in _changed_info. Each pass reads packets until the
			// running item count reaches that packet's stated total. A packet whose total is 0
			// ends its pass after one read.
			for (int count = 0; count < minChgPacketsExpected; count++)
			{
				int chgPktsRecvd = 0;
				int totalChgPkts = 0;
				do
				{
					EPDC_ChangePacket chgpkt = EPDC_ChangePacket.decodeChangePacketStream(
					  is, 0, reply, session);

					// total number of items to be received
					totalChgPkts = chgpkt.getTotalChgItems();

					// running subtotal for received items, so need to add the value to itself.
					chgPktsRecvd += chgpkt.getNumChgItems();

				} while (chgPktsRecvd <  totalChgPkts );
			}
		}

		return reply;
	}

	/**
	 * Return the reply code
	 *
	 * @return int - The reply code
	 */
	public int getReplyCode( )
	{
		return _reply_code;
	}

	/**
	 * Return the return code
	 *
	 * @return int - The return code
	 */
	public int getReturnCode( )
	{
		return _return_code;
	}

	/**
	 * Returns the message text. Completely processes the text (only once) to format it properly.
	 *
	 * @return the message text, or null if there is none
	 */
	public String getMessageText( )
	{
		// The result is cached even when it is null or empty, so later calls return the same value
		// without rebuilding it.
		if( !fMessageTextProcessed )
		{
			fMessageTextProcessed = true;

			if( _message_text != null && _message_text.length( ) > 0 )
			{
				fMessageText = _message_text.toString( );
				// Only successful replies from sources that support the message ID check are
				// prefixed, and only when the text does not already start with a valid message ID.
				if( !isError( ) && isMsgIDCheckSupported( ) && !EPDCUtils.isValidMessageID( fMessageText ) )
				{
					// A 4-digit ID is derived from the text's hash. Example: hash -123456789
					// becomes "123456789", then the last 4 digits "6789", giving "PDT6789I
					// <text>". A short hash such as 42 is zero-padded by %04d to "PDT0042I".
					String hashString = String.valueOf( fMessageText.hashCode( ) );
					if( hashString.startsWith( "-" ) )
					{
						// make sure sign is not included
						hashString = hashString.substring( 1 );
					}
					if( hashString.length( ) > 4 )
					{
						// get the last 4 digits
						hashString = hashString.substring( hashString.length( ) - 4 );
					}

					// now get a 4 the digit decimal value
					int hash = Integer.parseInt( hashString );
					fMessageText = String.format( "PDT%04dI %s", Integer.valueOf( hash ), fMessageText );
				}
			}
		}

		return fMessageText;
	}

	/**
	 * Returns true if the connected source supports a check for the message ID, false if it does not.
	 *
	 * @return whether the message ID check is supported
	 */
	private boolean isMsgIDCheckSupported( )
	{
		if( getEPDCEngineSession( ).isDebugTool( ) || getEPDCEngineSession( ).isiSeriesEngine( ) || getEPDCEngineSession( ).isPICL( ) )
			return true;

		return false;
	}

	/**
	 * Stores a change item in the list matching its packet ID.
	 *
	 * @param chPkt the change item
	 */
	void add(EPDC_ChangeItem chPkt)
	{
		// Items are filed by packet ID. The cast assumes the item's class matches its ID. IDs not
		// listed here are dropped without error, and so is the null item of an unknown packet type.
		if (chPkt == null)
			return;
		switch (chPkt.getPacketID())
		{
			case 1:
			{
				// Lists are created lazily. A null list means no item of that kind arrived, and
				// the getters then return the type's EMPTY array.
				if (fPartChanges == null)
				{
					fPartChanges = new ArrayList<ECPPart>();
				}
				fPartChanges.add((ECPPart)chPkt);
				break;
			}
			case 2:
			{
				if (fBkptChanges == null)
				{
					fBkptChanges = new ArrayList<ECPBreakpoint>();
				}
				fBkptChanges.add((ECPBreakpoint)chPkt);
				break;
			}

			case 3:
			{
				if (fThreadChanges == null)
				{
					fThreadChanges = new ArrayList<ECPThread>();
				}
				fThreadChanges.add((ECPThread)chPkt);
				break;
			}

			case 4:
			{
				if (fMonitorChanges == null)
				{
					fMonitorChanges = new ArrayList<ECPMonitorExprBase>();
				}
				fMonitorChanges.add((ECPMonitorExprBase)chPkt);
				break;
			}

			case 9:
			{
				if (fStorageChanges == null)
				{
					fStorageChanges = new ArrayList<ECPStorage>();
				}
				fStorageChanges.add((ECPStorage)chPkt);
				break;
			}

			case 10:
			{
				if (fStackChanges == null)
				{
					fStackChanges = new ArrayList<ECPStack>();
				}
				fStackChanges.add((ECPStack)chPkt);
				break;
			}

			case 12:
			{
				if (fModuleChanges == null)
				{
					fModuleChanges = new ArrayList<ECPModule>();
				}
				fModuleChanges.add((ECPModule)chPkt);
				break;
			}

			case 13:
			{
				if (fLogChanges == null)
				{
					fLogChanges = new ArrayList<ECPLog>();
				}
				fLogChanges.add((ECPLog)chPkt);
				break;
			}

			case 14:
			{
				if (fRegisterChanges == null)
				{
					fRegisterChanges = new ArrayList<ECPRegister>();
				}
				fRegisterChanges.add((ECPRegister)chPkt);
				break;
			}

			case 17:
			{
				if (fFCTChanges == null)
				{
					fFCTChanges = new ArrayList<ECPFCT>();
				}
				fFCTChanges.add((ECPFCT)chPkt);
				break;
			}

			case 18:
			{
				if (fCCChanges == null)
				{
					fCCChanges = new ArrayList<ECPCC>();
				}
				fCCChanges.add((ECPCC)chPkt);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * True if any flag bit is set, including bits that have no accessor below.
	 */
	public boolean hasChangePackets( )
	{
		if( _changed_info != 0 ) return true;

		return false;
	}

	public boolean isPartChgd( )
	{
		// Check if bit 31 of _changed_info is turned on.
		if( ( _changed_info & 0x80000000 ) != 0 )
			return true;
		else
			return false;
	}

	public boolean isBrkPtChgd( )
	{
		// Check if bit 30 of _changed_info is turned on.
		if( ( _changed_info & 0x40000000 ) != 0 )
			return true;
		else
			return false;
	}

	public boolean isThreadStateChgd( )
	{
		// Check if bit 29 of _changed_info is turned on.
		if( ( _changed_info & 0x20000000 ) != 0 )
			return true;
		else
			return false;
	}

	public boolean isMonVariableChgd( )
	{
		// Check if bit 28 of _changed_info is turned on.
		if( ( _changed_info & 0x10000000 ) != 0 )
			return true;
		else
			return false;
	}

	public boolean isMonStorChgd( )
	{
		// Check if bit 23 of _changed_info is turned on.
		if( ( _changed_info & 0x00800000 ) != 0 )
			return true;
		else
			return false;
	}

	public boolean isMonStackChgd( )
	{
		// Check if bit 22 of _changed_info is turned on.
		if( ( _changed_info & 0x00400000 ) != 0 )
			return true;
		else
			return false;
	}

	/**
	 * 0x0040000 equals 0x00040000, the same mask the dump table labels "Registers".
	 */
	public boolean isMonRegsChgd( )
	{
		// Check if bit 18 of _changed_info is turned on.
		if( ( _changed_info & 0x0040000 ) != 0 )
			return true;
		else
			return false;
	}

	/**
	 * 0x0100000 equals 0x00100000, the "Modules" mask in the dump table.
	 */
	public boolean isModuleEntryChgd( )
	{
		// Check if bit 20 of _changed_info is turned on.
		if( ( _changed_info & 0x0100000 ) != 0 )
			return true;
		else
			return false;
	}

	/**
	 * 0x0008000 equals 0x00008000. The Log and CC masks below are likewise 0x00004000 and
	 * 0x00002000.
	 */
	public boolean isFCTChgd( )
	{
		// Check if bit 15 of _changed_info is turned on.
		if( ( _changed_info & 0x0008000 ) != 0 )
			return true;
		else
			return false;
	}

	public boolean isLogChgd( )
	{
		// Check if bit 14 of _changed_info is turned on.
		if( ( _changed_info & 0x0004000 ) != 0 )
			return true;
		else
			return false;
	}

	public boolean isCCChgd( )
	{
		// Check if bit 13 of _changed_info is turned on.
		if( ( _changed_info & 0x0002000 ) != 0 )
			return true;
		else
			return false;
	}

	/**
	 * A new array is returned on each call, so callers cannot change the stored list through it.
	 */
	public ECPPart[] getPartChanges( )
	{
		ECPPart[] rtn;

		if (fPartChanges == null)
		{
			rtn = ECPPart.EMPTY;
		}
		else
			rtn = fPartChanges.toArray(new ECPPart[fPartChanges.size()]);

		return rtn;
	}

	public ECPBreakpoint[] getBreakpointChanges( )
	{
		ECPBreakpoint[] rtn = null;

		if (fBkptChanges == null)
		{
			rtn = ECPBreakpoint.EMPTY;
		}
		else
			rtn = fBkptChanges.toArray(new ECPBreakpoint[fBkptChanges.size()]);

		return rtn;
	}

	public ECPThread[] getThreadChanges( )
	{
		ECPThread[] rtn = null;

		if (fThreadChanges == null)
		{
			rtn = ECPThread.EMPTY;
		}
		else
			rtn = fThreadChanges.toArray(new ECPThread[fThreadChanges.size()]);

		return rtn;
	}

	public ECPMonitorExprBase[] getMonitorChanges()
	{
		ECPMonitorExprBase[] rtn = null;

		if (fMonitorChanges == null)
		{
			rtn = ECPMonitorExprBase.EMPTY;
		}
		else
			rtn = fMonitorChanges.toArray(new ECPMonitorExprBase[fMonitorChanges.size()]);

		return rtn;
	}

	/**
	 * @return the storage change items of this reply
	 */
	public ECPStorage[] getStorageChanges()
	{
		ECPStorage[] rtn = null;

		if (fStorageChanges == null)
		{
			rtn = ECPStorage.EMPTY;
		}
		else
			rtn = fStorageChanges.toArray(new ECPStorage[fStorageChanges.size()]);

		return rtn;
	}


	public ECPStack[] getStackChanges( )
	{
		ECPStack[] rtn = null;

		if (fStackChanges == null)
		{
			rtn = ECPStack.EMPTY;
		}
		else
			rtn = fStackChanges.toArray(new ECPStack[fStackChanges.size()]);

		return rtn;
	}

	public ECPRegister[] getRegisterChanges( )
	{
		ECPRegister[] rtn = null;

		if (fRegisterChanges == null)
		{
			rtn = ECPRegister.EMPTY;
		}
		else
			rtn = fRegisterChanges.toArray(new ECPRegister[fRegisterChanges.size()]);

		return rtn;
	}

	public ECPModule[] getModuleChanges( )
	{
		ECPModule[] rtn = null;

		if (fModuleChanges == null)
		{
			rtn = ECPModule.EMPTY;
		}
		else
			rtn = fModuleChanges.toArray(new ECPModule[fModuleChanges.size()]);

		return rtn;
	}

	public ECPFCT[] getFCTChanges( )
	{
		ECPFCT[] rtn = null;

		if (fFCTChanges == null)
		{
			rtn = ECPFCT.EMPTY;
		}
		else
			rtn = fFCTChanges.toArray(new ECPFCT[fFCTChanges.size()]);

		return rtn;
	}

	public ECPLog[] getLogChanges( )
	{
		ECPLog[] rtn = null;

		if (fLogChanges == null)
		{
			rtn = ECPLog.EMPTY;
		}
		else
			rtn = fLogChanges.toArray(new ECPLog[fLogChanges.size()]);

		return rtn;
	}

	public ECPCC[] getCCChanges( )
	{
		ECPCC[] rtn = null;

		if (fCCChanges == null)
		{
			rtn = ECPCC.EMPTY;
		}
		else
			rtn = fCCChanges.toArray(new ECPCC[fCCChanges.size()]);

		return rtn;
	}

	/**
	 * Writes a somewhat "formatted" representation of this EPDC packet to the
	 * specified data stream. All major values are written in segregated lines, aiding
	 * with readability.
	 */
	@Override
	public final void writeFormattedEPDC( DataOutputStream bos, boolean showHex ) throws IOException
	{
		// These masks must stay in step with the is*Chgd() bit tests above. The 0 entry labels a
		// reply with no flags set.
		EPDC_DumpUtils.NameVal[] changeFlagNames = {
		  new EPDC_DumpUtils.NameVal( 0, "Nothing changed" ),
		  new EPDC_DumpUtils.NameVal( 0x80000000, "Parts" ),
		  new EPDC_DumpUtils.NameVal( 0x40000000, "Breakpoints" ),
		  new EPDC_DumpUtils.NameVal( 0x20000000, "Threads" ),
		  new EPDC_DumpUtils.NameVal( 0x10000000, "Variables" ),
		  new EPDC_DumpUtils.NameVal( 0x00800000, "Storage" ),
		  new EPDC_DumpUtils.NameVal( 0x00400000, "Stack/stackframes" ),
		  new EPDC_DumpUtils.NameVal( 0x00100000, "Modules" ),
		  new EPDC_DumpUtils.NameVal( 0x00040000, "Registers" ),
		  new EPDC_DumpUtils.NameVal( 0x00008000, "FCT bits" ),
		  new EPDC_DumpUtils.NameVal( 0x00004000, "Logs" ),
		  new EPDC_DumpUtils.NameVal( 0x00002000, "Code Coverage" ), };

		EPDC_DumpUtils.beginPacket( bos, this );
		EPDC_DumpUtils.startHeader( bos );

		EPDC_DumpUtils.writeVariable( bos, "reply_type", getDescription( ) );
		EPDC_DumpUtils.writeVariable( bos, "reply_code", EPDC_DumpUtils.getAttrbuteName( IEPDCConstants.class, "Remote_.*", _reply_code ) );
		EPDC_DumpUtils.writeVariable( bos, "length", getTotalBytes( ) );
		EPDC_DumpUtils.writeVariable( bos, "return_code", EPDC_DumpUtils.getAttrbuteName( IEPDCConstants.class, "ExecRc_.*", getReturnCode( ) ) );

		EPDC_DumpUtils.writeFlagDetails( bos, "Change packets returned", _changed_info, changeFlagNames );

		EPDC_DumpUtils.writeVariable( bos, "Engine message", getMessageText( ) );

		EPDC_DumpUtils.endHeader( bos );

		// Basic replies have no body fields of their own, so only the header is dumped for them.
		if( !( this instanceof EPDC_BasicReply ) )
		{
			// Subclasses should ignore the "outputting" of any data values,
			// and instead go right to writeEPDC( bos )
			writeEPDC( bos );
		}

		// Write the Hex representation of the bytes in question
		if( showHex )
			EPDC_DumpUtils.writeBytes( bos, String.format( "Hex dump: Length = %1$d,0x%1$02X", Integer.valueOf( getByteBuffer( ).length ) ), getByteBuffer( ), 0 );

		EPDC_DumpUtils.endPacket( bos );
	}

	/**
	 * Helper utility routine to iterate through the _changed_info field and return
	 * the number of potential change packet datatypes that need to be expected.
	 *
	 * @return The number of unique change packet data types that are communicated.
	 */
	private int getNumUniqueChangePacketTypes( )
	{
		// Counts set bits across all 32 positions. The mask shifts past bit 31 to 0, which ends
		// the loop. For example, 0xC0000000 gives 2. Every set bit counts, even one with no
		// matching accessor, and each adds one pass of the read loop in decodeReplyStream.
		if (_changed_info == 0)
			return 0;

		int numberOfChangePackets = 0;
		for (int shift = 0x00000001; shift != 0; shift <<= 1)
		{
			if ((_changed_info & shift) != 0)
			{
				numberOfChangePackets++;
			}
		}
		return numberOfChangePackets;
	}

	/**
	 * Returns the fixed length for the packet, minus the varying length.
	 */
	@Override
	final int getFixedLen( )
	{
		// Replies are only decoded, never encoded, so the length and output hooks are empty or 0.
		return 0;
	}

	/**
	 * Returns the variable length for the packet.
	 */
	@Override
	final int getVarLen( )
	{
		return 0;
	}

	/**
	 * Nothing to output for a reply.
	 */
	@Override
	final void output( DataOutputStream ds ) throws IOException
	{
	}

	public void setRequest( EPDC_Request req )
	{
		_request = req;
	}

	public EPDC_Request getRequest( )
	{
		return _request;
	}

	/**
	 * Retrieve an object from the request store via its unique key.
	 *
	 * @param key the property key
	 * @return the stored object, or null if there is none
	 */
	public Object retrieveObject( int key )
	{
		// Returns null when no request is attached or the key is absent. The absent-key case is
		// logged only when fModelEPDC is on.
		if( _request != null )
		{
			if( _request.contains( key ) )
			{
				return _request.retrieveObject( key );
			}
			else
			{
				if (PDTCorePlugin.fModelEPDC)
				{
					PDTCoreUtils.logString(this, "Missing request property key "+key, 2);
				}
				return null;
			}
		}
		else
			return null;
	}

	public Map<Integer, Object> getProperties( )
	{
		// With no request attached, an empty map is returned instead of null.
		if( _request == null )
		{
			return Collections.emptyMap( );
		}
		return _request.getProperties( );
	}

	/**
	 * Returns whether or not a reply is used to notify that the program is terminating.
	 * @return true if the program is terminating
	 */
	public boolean isProgramTerminating( )
	{
		// Only a process-stop reply can report termination. Every other reply returns false.
		if( this instanceof ERepProcessStop )
		{
			return ((ERepProcessStop) this).getStopInfo( ).isEnded( );
		}

		return false;
	}

	/**
	 * Return the event code if any. 0 means no event.
	 */
	public short getEventCode( )
	{
		// Returns 333 when the engine sent event 333. Otherwise it returns 0.
		return fEventCode;
	}

	@Override
	public String getPacketType( )
	{
		return "Reply";
	}

	@Override
	public String toString( )
	{
		// Produces, for example, "<description> (2)" for reply code 2.
		return getDescription( ) + " (" + _reply_code + ")";
	}

	/**
	 * @return true if the reply represents an error
	 */
	protected boolean isError( )
	{
		// Any nonzero return code counts as an error. Event 333 replies are not errors, because
		// their return code was reset to 0.
		if( _return_code != 0 )
		{
			return true;
		}
		return false;
	}

}
