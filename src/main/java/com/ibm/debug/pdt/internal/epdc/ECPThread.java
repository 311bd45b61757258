package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encapsulates a change request for a thread
 */
public class ECPThread extends EPDC_ChangeItem
{
	public static final ECPThread[] EMPTY = new ECPThread[0];

	// thread priority
	private int 		_ThreadPriority = 0;
	// thread name	
	private String		_ThreadName; 
	// thread state
	private String		_ThreadSystemState;
	// thread id
	private int			_ThreadID;	
	// debug state
	private short		_ThreadDebugState;
	
	private EStdView[]	_RepWherestop;
	
	// reason for stop
	private short _whyStop; 
	// exception message
	private String _exceptionMsg;
	// list of breakpoints
	private EBPList[] 	_breakpoints = EMPTYBREAKPOINTS;
	
	// Set of thread attributes
	private EStdAttribute[] _attributes = EMPTYATTRIBUTES;
	private final static EStdAttribute[] EMPTYATTRIBUTES = new EStdAttribute[0];
	private static final EBPList[] EMPTYBREAKPOINTS = new EBPList[0];

	/**
	 *  Construct a ECPThread from a buffer and a data stream.  
	 *  @param buffer EPDC buffer
	 *  @param dis a data stream
	 *  @param session the engine session
	 *  @exception IOException If an error occured with the IOStreams
	 */
	ECPThread(byte[] buffer, DataInputStream dis, EPDC_EngineSession session) throws IOException {
		
		super(buffer,session);
		
		int numAttrs = 0;
		
		
		// Versions before 307 use a fixed layout: state index, debug state, priority, name as an
		// int, id, then 4 unused bytes. The three attributes are built here with type codes 2, 3
		// and 1 so that processAttributes reads them like the newer form.
		if (getEPDCVersion() < 307)
		{
			numAttrs = 3;
			_attributes = new EStdAttribute[numAttrs];
			// The unsigned short must be a valid index into session._ThreadStateLabels, or this
			// throws.
			_attributes[0] = new EStdAttribute((byte) 2, session._ThreadStateLabel, session._ThreadStateLabels[dis.readUnsignedShort()],session);			

			_ThreadDebugState = dis.readShort();
			_attributes[1] = new EStdAttribute((byte) 3, session._ThreadPriorityLabel, String.valueOf(dis.readInt()),session);			
			_attributes[2] = new EStdAttribute((byte) 1, session._ThreadNameLabel, String.valueOf(dis.readInt()),session);			
			_ThreadID = dis.readInt();
			dis.skipBytes(4);
		}
		else
		{
			// Get the number of attributes
			numAttrs = dis.readUnsignedShort();
			
			_ThreadDebugState = dis.readShort();
			dis.skipBytes(8);
			
			_ThreadID = dis.readInt();
			
			// Only versions above 310 carry the stop reason and the exception and breakpoint
			// offsets, so older streams must not be read past the thread id here.
			if (getEPDCVersion()	> 310)
			{
				_whyStop = dis.readShort(); 					// reason for stop
				dis.skipBytes(2);
				
				int offset = dis.readInt();
				// An offset of 0 means no message, and _exceptionMsg stays null.
				if (offset != 0)
				{
					_exceptionMsg = new EStdString(new OffsetDataInputStream(buffer, offset), getEPDCEngineSession()).toString();	// the exception msg offset
				}
				offset = dis.readInt();
				if (offset != 0)
				{
					OffsetDataInputStream bpDis = new OffsetDataInputStream(buffer, offset);	//  the breakpoints offset
					int numBkpts = bpDis.readInt();					
					// Negative counts and counts larger than the bytes left after offset are
					// rejected before the array is allocated.
					if (numBkpts < 0 || numBkpts > buffer.length - offset)
						throw new IOException("Invalid breakpoint count: " + numBkpts); //$NON-NLS-1$
					_breakpoints = new EBPList[numBkpts];
					for ( int i = 0; i < _breakpoints.length; i++) {
						_breakpoints[i] = new EBPList(bpDis);
					}						
				}		
			}
						
			// Create the attributes
			if (numAttrs > 0)
			{
				_attributes = new EStdAttribute[numAttrs];
				for (int i = 0; i < numAttrs; i++)
				{
					_attributes[i] = new EStdAttribute(buffer,dis,getEPDCEngineSession());
				}
			}
		}

		// Extract the info from attributes
		processAttributes();
		// Other thread info
		switch (_ThreadDebugState)
		{
			// States 0 and 3 are remapped to 4 and 5; other values pass through unchanged, and
			// isTerminated tests the value after this mapping.
			case 0:
				_ThreadDebugState = IEPDCConstants.StdThdStopped;
				break;
			case 3:
				_ThreadDebugState = IEPDCConstants.StdThdRunning; 
				break;
		}
		
		// Get the view info
		_RepWherestop = new EStdView[session.getNumViews() + 1];
		_RepWherestop[0] = null;
		for (int i = 1; i < _RepWherestop.length; i++)
		{
			_RepWherestop[i] = new EStdView(dis);
		}
	
	}
	public short getDebugState()	{return _ThreadDebugState; }
	public int getPriority()		{return _ThreadPriority;}
	public String getName()			{return _ThreadName;}
	public String getSystemState()	{return _ThreadSystemState;}
	public int getId()				{return _ThreadID;}
	
	public short getWhyStop()		{return _whyStop;}
	public String getExceptionMsg()	{return _exceptionMsg;}
	public EBPList[] getBreakpointList() { return _breakpoints;}
	
	
	public boolean isTerminated(){
		return (_ThreadDebugState == IEPDCConstants.StdThdTerminated);
	}
	public EStdView[] getStoppingLocations()	{return _RepWherestop;}

	// The actual thread attributes
	public EStdAttribute[] getAttributes() 
	{ 
		// if we haven't filled in the names of the standard attributes, we'll have to do that here
		for (int i = 0; i < _attributes.length; i++)
		{
			EStdAttribute attr = _attributes[i];
			// Attributes read in the 307+ layout may arrive without a name. The label is filled in
			// on the shared attribute object itself, and only for types 1 to 5.
			if ((attr.getName() == null) || (attr.getName().length() == 0))
			{
				switch (attr.getType())
				{
					case 3:
						attr.setName(getEPDCEngineSession()._ThreadPriorityLabel);
						break;

					case 1:
						attr.setName(getEPDCEngineSession()._ThreadNameLabel);
						break;

					case 2:
						attr.setName(getEPDCEngineSession()._ThreadStateLabel);
						break;

					case 5:
						attr.setName(getEPDCEngineSession()._ThreadBlockingThreadLabel);
						break;

					case 4:
						attr.setName(getEPDCEngineSession()._ThreadGroupLabel);
						break;

					default:
						break;
				}
			}
		}
		return _attributes;
	}	
	/**
	 * Process the attributes
	 */
	private void processAttributes()
	{
		for (int i = 0; i < _attributes.length; i++)
		{
			EStdAttribute attr = _attributes[i];
			switch (attr.getType())
			{
				case 3:
					
					// An unparseable priority leaves it at 0.
					try {
						// don't want to blow up if a bad value is sent
						_ThreadPriority = Integer.parseInt(attr.getValue());
					} catch (NumberFormatException e) {
						_ThreadPriority = 0;
					}
					break;

				case 1:
					_ThreadName = attr.getValue();
					break;

				case 2:
					_ThreadSystemState = attr.getValue();
					break;

				default:
					break;
			}
		}
	}
	
	/**
	 * Writes ECPThread attributes to the given output stream
	 */
	@Override
	public void writeEPDC(DataOutputStream stream) 
	{
		String name;
		// Any IOException ends the dump silently, so the output may be cut short.
		try 
		{
			// write the current debug state
			name = EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class,
					"StdThd.*", _ThreadDebugState);
			EPDC_DumpUtils.writeVariable(stream, "Current_Debug_State", name);
			EPDC_DumpUtils.writeVariable(stream, "Thread_ID", _ThreadID);
			
			if (getEPDCVersion()	> 310)
			{
				name = EPDC_DumpUtils.getAttrbuteName(IEPDCConstants.class,
					"Why_.*", _whyStop);
				EPDC_DumpUtils.writeVariable(stream, "whyStop", name);
				
				// write the exception message  
				if(!(_exceptionMsg == null))
					EPDC_DumpUtils.writeVariable(stream,"Exception message", _exceptionMsg);
				else
					EPDC_DumpUtils.writeVariable(stream,"Exception message","NULL");
			}
			
			if(!(_attributes == null)) 
			{
				EPDC_DumpUtils.writeVariable(stream, "Number_Of_Attributes",
						_attributes.length);			
				EPDC_DumpUtils.beginStructure(stream, "Attributes");
				for (int i = 0; i < _attributes.length; i++) 
				{
					if(!(_attributes[i] == null)) 
					{
						EPDC_DumpUtils.beginStructure(stream, "Index[" + i + "]");
						_attributes[i].writeEPDC(stream);
						EPDC_DumpUtils.endStructure(stream);
					}
				}
				EPDC_DumpUtils.endStructure(stream);
			} else 
			{
				EPDC_DumpUtils.writeVariable(stream, "Number_Of_Attributes", 0);
				EPDC_DumpUtils.writeVariable(stream, "Attributes","NULL");
			}

			// Writing the stopping location views
			if(!(_RepWherestop == null)) 
			{
				
				EPDC_DumpUtils.beginStructure(stream, "Views");
				for (int i = 0; i < _RepWherestop.length; i++) 
				{
					// Slot 0 is always null, so the dumped view indexes start at 1.
					if(!(_RepWherestop[i] == null)) 
					{
						EPDC_DumpUtils.beginStructure(stream, "Index[" + i + "]");
						_RepWherestop[i].writeEPDC(stream);
						EPDC_DumpUtils.endStructure(stream);
					}
				}
				EPDC_DumpUtils.endStructure(stream);
			} else 
			{
				EPDC_DumpUtils.writeVariable(stream,"Views","NULL");
			}
		} catch (IOException exception) 
		{
			// Do nothing
		}
	}
	
	@Override
	public String getDescription()
	{
		return "Thread change item"; //$NON-NLS-1$
	}
	
	@Override
	int getPacketID() {
		return 3;
	}


}
