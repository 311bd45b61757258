package com.ibm.debug.pdt.internal.epdc;

import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public abstract class EPDC_Base
{

    static final String[] EMPTYSTRINGS = new String[0];
    static final EStdString[] EMPTYESTDSTRINGS = new EStdString[0];
    static final int[] EMPTYINTARRAY = new int[0];
    static final short[] EMPTYSHORTARRAY = new short[0];
    static final int MAXUNSIGNEDSHORT = 0xFFFF;
    static final String NULLSTRING = "!NULL!";

    // Total size for this packet (including header and all sub structures)
    private int _totalBytes = 0;
    /**
     * Raw packet bytes, set only by the input constructor and null for outgoing packets.
     */
    private transient byte[] _byteBuffer;

    // Store the Engine for this class to access if needed
    private transient EPDC_EngineSession _engineSession;

     // Input constructor
    EPDC_Base(byte[] byteBuffer, EPDC_EngineSession engineSession)
    {
       this(engineSession);
       this._byteBuffer = byteBuffer;
    }

    // Constructor to use if the packet is to be output
    EPDC_Base()
    {
    }

    EPDC_Base (EPDC_EngineSession engineSession)
    {
       // A null session leaves the field null. getEPDCVersion needs a session.
       if (engineSession != null)
       {
          this._engineSession = engineSession;
       }
    }

    // Write out method to be implemented by sub class that writes out all the
    // subclasses fixed and variable parts to the dataoutputstream
    abstract void output(DataOutputStream os) throws IOException;

    // Method to get the fixed part length of this object
    // especially used for offsets
    abstract int getFixedLen();

    // Method to get the variable part length of this object
    abstract int getVarLen();

    // Write an offset if the passed in EPDC_Base is non-null
    // and has other data (ie_totalBytes != 0), else write out a 0
    // Return the total bytes of the passed in object or return 0 if object was null
    // or object had 0 bytes
    static final int writeOffsetOrZero(DataOutputStream os, int offset, EPDC_Base object) throws IOException
    {
        // Writes 0 for a null or zero-length object, else the offset. Returns the object's length
        // so the caller can advance the next offset.
        if (object == null)
        {
            os.writeInt(0);
            return 0;
        }
        else
        {
            int total = object.getTotalBytes();
            if (total == 0)
            {
                os.writeInt(0);
            }
            else
            {
                os.writeInt(offset);
            }
            return total;
        }
    }

    int getTotalBytes()
    {
    	// Length is cached on first use. 0 means "not computed", so an object of length 0
    	// recomputes on every call. setTotalBytes replaces the cache.
    	if (_totalBytes==0)
    	{
    		_totalBytes = getFixedLen() + getVarLen();
    	}
        return _totalBytes;
    }

    void setTotalBytes(int totalBytes) {
		this._totalBytes = totalBytes;
	}


    static int getTotalBytes(EPDC_Base object)
    {
        return (object == null) ? 0 : object.getTotalBytes();
    }

    // Returns 0 if the platform type could not be resolved
    static final short getPlatformIdentifier()
    {
        // Returns 0 for a missing os.name or any platform other than those tested here.
        String osName = System.getProperty("os.name");
        if (osName != null)
        {
            if (osName.startsWith("Win"))
            {
                return 6;
            }
            else if (osName.startsWith("AIX"))
            {
                return 5;
            }
            else if (osName.startsWith("Linux"))
            {
                return 10;
            }
        }

        // Was not able to determine so return 0
        return 0;
    } // end getPlatformIdentifier

    // return the EPDC version negotiated by the engine session
    final int getEPDCVersion()
    {
       return this._engineSession.getNegotiatedEPDCVersion();
    }

    // Return the epdcEngine object
    final EPDC_EngineSession getEPDCEngineSession()
    {
        return this._engineSession;
    }

    final byte[] getByteBuffer()
    {
        return _byteBuffer;
    }

    // called to dump the EPDC to the configured EPDC dump thread
    static void dumpEPDC(byte[] bytes, EPDC_EngineSession engineSession, byte packetType) throws IOException
    {
        // Packets of type NOT_PACKET and empty buffers are never dumped.
        if (packetType != IEPDCDumpConstants.NOT_PACKET && bytes.length != 0)
        {
            long timeStamp = System.currentTimeMillis();
            long lastTimeStamp = engineSession.getDumpStartTime();
            // The first dump of a session is preceded by a type 4 start record with relative time
            // 0. The record is 64 bytes: an 8-byte timestamp plus 56 zero bytes.
            if (lastTimeStamp == 0)
            {
                engineSession.setDumpStartTime(timeStamp);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);

                dos.writeLong(timeStamp);
                dos.write(new byte[56]);

                writeDumpPacket(baos.toByteArray(), IEPDCDumpConstants.TIMING_PACKET, engineSession, 0);
            }

            // The relative time is milliseconds since the session's dump start time. The int cast
            // wraps after about 24.8 days (2^31 ms).
            writeDumpPacket(bytes, packetType, engineSession, lastTimeStamp == 0 ? 0 : (int) (timeStamp - lastTimeStamp));
        }
    }

    // wraps an EPDC packet with a dump header and adds it to the session's dump list
    private static void writeDumpPacket(byte[] bytes, byte packetType, EPDC_EngineSession engineSession, int timeStamp) throws IOException
    {
        // Each record gets a 12-byte header: bytes 0,0,1, the packet type, a 4-byte length and a
        // 4-byte time. A 100-byte packet becomes a 112-byte record.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length + 12);
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(0);
        dos.writeByte(0);
        dos.writeByte(1);

        dos.writeByte(packetType);

        // write the length of the request that was written out as it may have
        // slightly changed for this dump
        dos.writeInt(bytes.length);
        // write the time stamp of the packet relative to the last packet
        dos.writeInt(timeStamp);

        dos.write(bytes);

        engineSession.addEPDCDump(baos.toByteArray());
    }

    // Method to write the EPDC to the specified output stream
    public abstract void writeEPDC(DataOutputStream dataOutputStream) throws IOException;

    // Method to write the formatted EPDC to the specified output stream
    // A true for dumpHex means to include the hex in line with the formatted data
    public abstract void writeFormattedEPDC(DataOutputStream dataOutputStream, boolean dumpHex) throws IOException;

    // Returns a description of this packet
    public abstract String getDescription();

    // Returns a string representation of this type of packet
    public abstract String getPacketType();

    @Override
    public String toString()
    {
        return getDescription();
    }
    
   /**
    * Strips the package only. "a.b.Outer$Inner" gives "Outer$Inner".
    */
   public final static String getClassName(Object o)
   {
      if (o == null)
      {
         return "<NULL>";
      }
      else
      {
         String s = o.getClass().getName();
         int lastDotIndex = s.lastIndexOf('.');
         if (lastDotIndex != -1)
         {
            s = s.substring(lastDotIndex + 1);
         }
         return s;
      }
   }
   
   static byte[] getPacket(InputStream inputStraem, int totalBytes) throws IOException
   {
 	  DataInputStream inStream = new DataInputStream(inputStraem);
       byte[] bytes;

       // A totalBytes of 0 means the 4-byte length prefix is still in the stream. Otherwise the
       // caller has already read it.
       int totBytes = totalBytes==0?inStream.readInt():totalBytes;
       
       // Negative or unallocatable lengths are reported as EOFException, like a truncated stream.
       // readFully also throws EOFException if fewer bytes arrive.
       if (totBytes < 0) {
       	PDTCoreUtils.logString(EPDC_Base.class.getName(), "Packet total bytes should not be negative:"+totBytes, 2);
       	throw new EOFException();
       } else {
           try {
           	bytes = new byte[totBytes];
           } catch (OutOfMemoryError e) {
           	PDTCoreUtils.logString(EPDC_Base.class.getName(), "Packet size is too large:"+totBytes, 2);
           	throw new EOFException();
           }
       }
       inStream.readFully(bytes);
       return bytes;
   }
    

}
