package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EStdStorageSegment;

import org.eclipse.debug.core.model.MemoryByte;

/**
 * This class contains the memory content of a variable
 */
public class Memory
{
    private Storage fStorage;
    private MemoryByte[] fMemoryBytes;
    private byte[] fRawMemory;
    private String fStartingAddressFromStorageLine = null;
    private int fAddressSize = -1;
    private boolean fIsBigEndian = false;

    //memory byte flags
    public static final byte NOTAUTHORIZED = (byte) (1 << 7);
    public static final byte NULLVALUE = (byte) (1 << 6);

    /**
     * if someone uses this constructor then
     * the storage that they pass in must be a binary storage
     * not a text storage
     * @param pStorage
     */
    public Memory(Storage pStorage, boolean isBigEndian, int numBytesRequired)
    {
        // Only the first storage line sets the address size and base address. With no lines they
        // stay -1 and null, and the array is all padding.
        fIsBigEndian = isBigEndian;
        fStorage = pStorage;
        StorageLine[] storageLines = pStorage.getStorageLines();
        MemoryByte[] temp = new MemoryByte[storageLines.length];
        for (int i = 0; i < storageLines.length; i++)
        {
            StorageLine line = storageLines[i];
            if (fAddressSize == -1)
            {
                //each character corresponds to one nibble
                fAddressSize = line.getAddress().length() / 2;
            }
            if (fStartingAddressFromStorageLine == null)
            {
                fStartingAddressFromStorageLine = line.getAddress();
            }
            //there is only one byte per storage line
            String byteString = line.getStorage()[0];
            try
            {
                // The value is parsed as hex and cut to its low 8 bits, so "FF" gives 255 and is
                // stored as byte -1.
                temp[i] = new MemoryByte(Integer.valueOf(byteString, 16).byteValue());
                if (fIsBigEndian)
                {
                    temp[i].setBigEndian(true);
                }
            }
            catch (NumberFormatException e)
            {
                //byte value could not be parsed
                byte flag = MemoryByte.ENDIANESS_KNOWN;
                if (fIsBigEndian)
                {
                    flag |= MemoryByte.BIG_ENDIAN;
                }
                temp[i] = new MemoryByte((byte) 0, flag);
            }
        }
        // The result always has exactly numBytesRequired entries. A negative value throws here.
        fMemoryBytes = new MemoryByte[numBytesRequired];
        //array is missing bytes; paste it into the beginning
        if (temp.length < fMemoryBytes.length)
        {
            System.arraycopy(temp, 0, fMemoryBytes, 0, temp.length);
            for (int i = temp.length; i < fMemoryBytes.length; i++)
            {
                //fill the rest with zero bytes without flags
                fMemoryBytes[i] = new MemoryByte((byte) 0, (byte) 0);
            }
        }
        else if (temp.length > fMemoryBytes.length)
        {
            System.arraycopy(temp, 0, fMemoryBytes, 0, fMemoryBytes.length);
        }
        else
        {
            // When the sizes match, the parsed array is kept as it is, without a copy.
            fMemoryBytes = temp;
        }
    }

    /**
     * This takes the segments and puts them into our byte array
     * @param pMemorySegments
     */
    public Memory(EStdStorageSegment[] pMemorySegments, boolean isBigEndian, int numBytesRequired)
    {
        fIsBigEndian = isBigEndian;
        //find out how many bytes will be in our new byte array
        int numBytes = 0;
        for (int i = 0; i < pMemorySegments.length; i++)
        {
            // The total is the sum of the declared sizes, so getBytes() of each segment must hold
            // at least getNumBytes() entries.
            numBytes += pMemorySegments[i].getNumBytes();
        }
        MemoryByte[] temp = new MemoryByte[numBytes];
        int idx = 0;
        for (int i = 0; i < pMemorySegments.length; i++)
        {
            int numBytesInSegment = pMemorySegments[i].getNumBytes();

            byte[] segmentBytes = pMemorySegments[i].getBytes();

            //create our bitflag for unreadable, unwrittable, or non authorized
            byte flag = MemoryByte.ENDIANESS_KNOWN;
            if (fIsBigEndian)
            {
                flag |= MemoryByte.BIG_ENDIAN;
            }
            if (pMemorySegments[i].isNotAuthorized())
            {
                flag |= NOTAUTHORIZED;
            }
            if (pMemorySegments[i].isReadable())
            {
                flag |= MemoryByte.READABLE;
            }
            if (pMemorySegments[i].isWriteable())
            {
                flag |= MemoryByte.WRITABLE;
            }
            for (int j = 0; j < numBytesInSegment; j++)
            {
                temp[idx++] =
                    new MemoryByte(segmentBytes[j], (byte) ((segmentBytes[j] == 0x00) ? (flag | NULLVALUE) : flag));
            }
        }
        fMemoryBytes = new MemoryByte[numBytesRequired];
        //array is missing bytes; paste the contents into the array
        if (temp.length < fMemoryBytes.length)
        {
            System.arraycopy(temp, 0, fMemoryBytes, 0, temp.length);
            for (int i = temp.length; i < fMemoryBytes.length; i++)
            {
                //create null byte
                fMemoryBytes[i] = new MemoryByte((byte) 0, NULLVALUE);
            }
        }
        else if (temp.length > fMemoryBytes.length)
        {
            //copy only the number of bytes that were requested
            System.arraycopy(temp, 0, fMemoryBytes, 0, fMemoryBytes.length);
        }
        else
        {
            //just copy what was given as is
            fMemoryBytes = temp;
        }
    }
    
    public Memory(MemoryByte[] memoryBytes)
    {
        fMemoryBytes = memoryBytes;
    }
    
    public Memory(byte[] bytes)
    {
        // Only the raw bytes are set, so getMemory(), getStorage() and getBaseAddress() return
        // null, and getAddressSize() returns -1.
        fRawMemory = bytes;
    }

    public MemoryByte[] getMemory()
    {
        return fMemoryBytes;
    }
    
    public byte[] getRawMemory()
    {
        return fRawMemory;
    }

    public int getNumBytes()
    {
        // Raw bytes take priority when both arrays are present.
        if (fRawMemory != null)
        {
            return fRawMemory.length;
        }
        else if (fMemoryBytes != null)
        {
            return fMemoryBytes.length;
        }
        return 0;
    }

    public Storage getStorage()
    {
        return fStorage;
    }

    public String getBaseAddress()
    {
        return fStartingAddressFromStorageLine;
    }

    public int getAddressSize()
    {
        return fAddressSize;
    }
}
