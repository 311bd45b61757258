/*
 * Exposes a fixed address range of the debuggee's storage to the platform memory view. getBytes
 * sends the engine a storage get-block request for the whole range, then unpacks the reply's
 * storage segments through Memory into a plain byte array. setValue sends a put-block request at
 * the start address plus the offset. Both methods turn an EngineRequestException into a
 * DebugException with code 5012. Addresses go to the engine as upper-case hex strings with a 0x
 * prefix.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.Memory;
import com.ibm.debug.pdt.internal.epdc.ERepStorageGetBlock;
import com.ibm.debug.pdt.internal.epdc.EReqStorageGetBlock;
import com.ibm.debug.pdt.internal.epdc.EReqStoragePutBlock;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.MemoryByte;

/**
 * A block of the debuggee's storage as the memory view shows it. Its bytes are read from the
 * engine each time they are asked for, so they follow the program; the process tells the memory
 * blocks of its target when the storage may have changed. Bytes the engine reports as invalid
 * storage read as zero.
 */
public class PICLMemoryBlock extends PDTDebugElement implements IMemoryBlock
{
    /**
     * Start and length are set only by the constructor, so the block's range stays the same for
     * its whole life.
     */
    private long fStartAddress;
    private long fLength;

    public PICLMemoryBlock(PDTDebugTarget debugTarget, long startAddress, long length)
    {
        super(debugTarget, debugTarget.getDebugEngine());
        fStartAddress = startAddress;
        fLength = length;
    }

    public long getStartAddress()
    {
        return fStartAddress;
    }

    public long getLength()
    {
        return fLength;
    }

    /**
     * A failed request gives a DebugException with code 5012.
     */
    public byte[] getBytes() throws DebugException
    {
        ERepStorageGetBlock reply;
        try
        {
            // Every call fetches the whole range with one request. Nothing is cached between
            // calls, so each read reflects the current storage.
            reply = (ERepStorageGetBlock) getDebugEngine().processRequest(
                    new EReqStorageGetBlock(getAddress(fStartAddress), (int) fLength, getEngineSession()));
        }
        catch (EngineRequestException e)
        {
            throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, //$NON-NLS-1$
                    PICLMessages.picl_memory_error_unable_to_retrieve_memory, e));
        }
        // Memory lays the reply's segments out over fLength bytes. The returned array has one
        // entry for each MemoryByte that Memory produces, holding that byte's value.
        MemoryByte[] memory = new Memory(reply.getStorageSegments(), false, (int) fLength).getMemory();
        byte[] bytes = new byte[memory.length];
        for (int i = 0; i < memory.length; i++)
            bytes[i] = memory[i].getValue();
        return bytes;
    }

    public boolean supportsValueModification()
    {
        return true;
    }

    /**
     * The engine refuses bytes outside valid storage; that gives a DebugException with code 5012.
     */
    public void setValue(long offset, byte[] bytes) throws DebugException
    {
        try
        {
            // The offset is relative to the block. Example: writing 2 bytes at offset 4 of a block
            // that starts at 0x1000 targets 0x1004.
            getDebugEngine().processRequest(new EReqStoragePutBlock(getAddress(fStartAddress + offset), bytes, getEngineSession()));
        }
        catch (EngineRequestException e)
        {
            throw new DebugException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", 5012, //$NON-NLS-1$
                    PICLMessages.picl_memory_error_unable_to_write_memory, e));
        }
    }

    private static String getAddress(long address)
    {
        // Example: 4096 gives "0x1000" and 48879 gives "0xBEEF". The same string serves as the
        // request address and as the label.
        return "0x" + Long.toHexString(address).toUpperCase(); //$NON-NLS-1$
    }

    public String getLabel()
    {
        return getAddress(fStartAddress);
    }

    /**
     * The block holds only two numbers and no listeners, so there is nothing to release.
     */
    protected void doCleanupDetails()
    {
    }
}
