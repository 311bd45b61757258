package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Header: 4 skipped bytes, then 4-byte ints for change type, total bytes, total items for the
 * reply and items in this packet (20 bytes in all).
 */
public abstract class EPDC_ChangePacket extends EPDC_Base
{
    private int _change_type;
    private int _total_bytes;
    private int _total_changed_items = 0;
    private int _num_chgd_in_packet = 0;
    private EPDC_Reply _reply;
    ArrayList<EPDC_ChangeItem> fChangeItems = new ArrayList<EPDC_ChangeItem>();
    
    /**
     * Expects the stream at the start of the packet, since it skips and reads the header itself.
     * Each item is added both to this packet and to the reply.
     */
    EPDC_ChangePacket(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession, EPDC_Reply reply) throws IOException
    {
    	super(byteBuffer, engineSession);
        // Keep a back reference to the reply that is associated with this change packet
        _reply = reply;

        // Read the header values
        dataInputStream.skipBytes(4);
        _change_type= dataInputStream.readInt();
        _total_bytes = dataInputStream.readInt();
        _total_changed_items = dataInputStream.readInt();
        _num_chgd_in_packet = dataInputStream.readInt();
        // With a count other than 1, a 4-byte offset per item follows the header. Each offset is
        // passed with the whole buffer to create the item. A count of 0 or less creates none.
        if (getNumChgItems() != 1)
        {
            // Read the array of offsets for the number of change items
            // in this change packet and call createChangeItem for each of them
            for (int i = 0; i < getNumChgItems(); i++)
            {
            	EPDC_ChangeItem chgItem = createChangeItem(byteBuffer, new OffsetDataInputStream(byteBuffer, dataInputStream.readInt()), engineSession);
            	fChangeItems.add(chgItem);
                reply.add(chgItem);
            }
        }
        else
        {
            // If there is only one change item in this packet, then pass the
            // dataInputStream as the data stream as it will be set correctly
            EPDC_ChangeItem chgItem = createChangeItem(byteBuffer, dataInputStream, engineSession);
        	fChangeItems.add(chgItem);
            reply.add(chgItem);
        }
    }
    
    int getNumChgItems()
    {
    	return _num_chgd_in_packet;
    }
    
    int getTotalChgItems()
    {
    	return _total_changed_items;
    }

    static public EPDC_ChangePacket decodeChangePacketStream(InputStream inputStream, int totalBytes, EPDC_Reply reply, EPDC_EngineSession engineSession) throws IOException
    {
   	  	
      // totalBytes 0 makes getPacket read the length prefix first.
      byte[] bytes = getPacket(inputStream, totalBytes);

      // The dump is taken before decoding, so the raw packet is recorded even if decoding fails.
      if (engineSession.isEPDCDumpEnabled())
      {
         EPDC_Base.dumpEPDC(bytes,engineSession, IEPDCDumpConstants.CHANGE_PACKET);
      }

      DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
      // Peeks the change type at bytes 4-7, then reset rewinds to the start, because each
      // constructor rereads the whole header.
      dataInputStream.mark(8);
      dataInputStream.skipBytes(4);

      int chgPktType = dataInputStream.readInt();
      dataInputStream.reset();
      
      // determine the subclass of EPDC_ChangePacket that needs to be instantiated
      // based on the change type read from the reply buffer
      switch (chgPktType)
      {
         case 1 :
            return new PartChangePacket(bytes, dataInputStream, engineSession, reply);
         case 2 :
            return new BkptChangePacket(bytes, dataInputStream, engineSession, reply);
         case 3 :
            return new ThreadChangePacket(bytes, dataInputStream, engineSession, reply);
         case 4 :
            return new MonitorChangePacket(bytes, dataInputStream, engineSession, reply);
         case 9 :
            return new StorageChangePacket(bytes, dataInputStream, engineSession, reply);
         case 10	:
             return new StackChangePacket(bytes, dataInputStream, engineSession, reply);
         case 12	:
             return new ModuleChangePacket(bytes, dataInputStream, engineSession, reply);
         case 13	:
             return new LogChangePacket(bytes, dataInputStream, engineSession, reply);
         case 14 :
             return new RegisterChangePacket(bytes, dataInputStream, engineSession, reply);
         case 17	:
             return new FCTChangePacket(bytes, dataInputStream, engineSession, reply);
         case 18 :
             return new CCChangePacket(bytes, dataInputStream, engineSession, reply);
         // Unknown types are logged and decoded as InvalidChangePacket rather than throwing.
         default :
         	PDTCoreUtils.logString(reply, " Unknown epdc change packet typeCode:"+ chgPktType);
            return new InvalidChangePacket(bytes, dataInputStream, engineSession, reply);
      }
    }
    
    int getChangeCode()
    {
    	return _change_type;
    }
 
    public EPDC_Reply getReply()
    {
        return _reply;
    }

    // Subclasses need to create an instance of the right EPDC_ChangeItem subclass
    // based on the data stream read
    abstract EPDC_ChangeItem createChangeItem(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException;

    
    @Override
    final void output(DataOutputStream os) throws IOException
    {
    }


    @Override
    final int getFixedLen()
    {
        return 0;
    }


    @Override
    final int getVarLen()
    {
        return 0;
    }

    @Override
    public String getPacketType()
    {
        return "Change packet";
    }

    @Override
    public final void writeFormattedEPDC(DataOutputStream ddos, boolean dumpHex) throws IOException
    {
		// Build list of the change constants (used to dump to EPDC file)
		EPDC_DumpUtils.NameVal changeConstants[] = {
				new EPDC_DumpUtils.NameVal(0, "UNDEFINED_CHANGE"),
				new EPDC_DumpUtils.NameVal(1, "PART_CHANGE"),
				new EPDC_DumpUtils.NameVal(2, "BREAKPOINT_CHANGE"),
				new EPDC_DumpUtils.NameVal(3, "THREAD_CHANGE"),
				new EPDC_DumpUtils.NameVal(4, "MONITOR_CHANGE"),
				new EPDC_DumpUtils.NameVal(9, "STORAGE_CHANGE"),
				new EPDC_DumpUtils.NameVal(10, "STACK_CHANGE"),
				new EPDC_DumpUtils.NameVal(12, "MODULE_CHANGE"),
				new EPDC_DumpUtils.NameVal(13, "LOG_CHANGE"),
				new EPDC_DumpUtils.NameVal(14, "REGISTER_CHANGE"),
				new EPDC_DumpUtils.NameVal(17, "FCT_CHANGE"),
				new EPDC_DumpUtils.NameVal(18, "CC_CHANGE") };

    	// First write out the begin packet for this classes packet type
    	EPDC_DumpUtils.beginPacket(ddos, this);
    	
    	// Next obtain the header elements and start writing them into the packet
    	EPDC_DumpUtils.startHeader(ddos);
   		EPDC_DumpUtils.writeVariable(ddos, "change_name", this.getDescription());
        EPDC_DumpUtils.writeVariable(ddos, "change_type", EPDC_DumpUtils.getAttrbuteName(changeConstants,this._change_type));
        EPDC_DumpUtils.writeVariable(ddos, "length", this._total_bytes);
        EPDC_DumpUtils.writeVariable(ddos, "Total changed items with this reply", this._total_changed_items);
        EPDC_DumpUtils.writeVariable(ddos, "Number changed items in this packet", this._num_chgd_in_packet);
        
        // Terminate the header
    	EPDC_DumpUtils.endHeader(ddos);
    	
    	// Write out the variable portion of the EPDC as defined by the writeEPDC method
    	// for the subclass that initiated this call (eg. PartChangePacket)
        this.writeEPDC(ddos); 
        
    	// Last, write the hex dump of the packet
    	if (dumpHex)
    	{
    		// The same argument is printed in decimal and hex, so a length of 300 gives
    		// "300,0x12C".
    		EPDC_DumpUtils.writeBytes(ddos,String.format("Hex dump: Length = %1$d,0x%1$02X",this.getByteBuffer().length),this.getByteBuffer(),0);
    	}
    	
    	// Finally need to terminate the entire packet
    	EPDC_DumpUtils.endPacket(ddos);    	

    	
    }


}
