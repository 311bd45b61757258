package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Engine change item for thread stack changed information.
 * <PRE>
 * 
 * == Structure declarations ERepGetNextStack == 
 * struct ERepGetNextStack{
 * ulong Thread_ID; threadID 
 * ulong Entries; number of entries 
 * ERepGetNextStackEntry VAR_RECORD *Stack_Entry_Array[1] 
 * };
 * 
 * /==== Stack definitions ======================================
 * #define STACK_NOCHANGE              0x00000000
 * #define STACK_DELETE                0x00000001
 * #define STACK_NEW                   0x00000002
 * #define STACK_CHANGED               0x00000004
 * </PRE>
 */

public class ECPStack extends EPDC_ChangeItem {

    public static final ECPStack[] EMPTY = new ECPStack[0];

    /**
     * ID of an execution thread.
     */
    private int _threadID;
    private int _stackStatus;

    /**
     * The number of the oldest entry that has changed in the stack.
     * The oldest entry starts at 1.
     */
    private int _oldestChangedEntry;

    private Vector<ERepGetNextStackEntry> _stackEntries;

    public static final String DESCRIPTION = "Stack change item"; //$NON-NLS-1$

    ECPStack(byte[] buffer, DataInputStream source,
            EPDC_EngineSession session) throws IOException {
        super(buffer, session);
        _threadID = source.readInt();
        // Read order is thread, total entries, oldest changed entry, status. The struct above
        // lists only the first two.
        int totalNbrEntries = source.readInt();
        _oldestChangedEntry = source.readInt();
        _stackStatus = source.readInt();
        // a deleted stack carries no entries
        if (_stackStatus != 1) {
            // Capacity is the full stack size even though fewer entries may be read. A negative
            // count makes Vector throw IllegalArgumentException.
            _stackEntries = new Vector<ERepGetNextStackEntry>(
                    totalNbrEntries);

            int offset;
            // This counts entries from the oldest changed one to the top: total 5 and oldest 3
            // give 3.
            int nbrEntries = totalNbrEntries - _oldestChangedEntry + 1;
            // A single entry sits inline in source instead of behind an offset. Non-iSeries
            // engines use this for a one-frame stack and iSeries for one changed frame. So total 5
            // with oldest 5 is inline on iSeries but read through one offset elsewhere.
            if ((!session.isiSeriesEngine() && totalNbrEntries == 1)
                    || (session.isiSeriesEngine() && nbrEntries == 1)) //single entry special case
            {
                ERepGetNextStackEntry entry = new ERepGetNextStackEntry(
                        buffer, source, session);
                if (session.useStackEntryIndex())
                    entry.setIndex(1);
                // Inserting at 0 reverses the read order, so the last entry read comes first.
                if (session.reverseStackEntries())
                    _stackEntries.insertElementAt(entry, 0);
                else
                    _stackEntries.addElement(entry);

            } else {
                for (int i = 1; i <= nbrEntries; i++) {
                    // A zero offset is skipped, so the list can be shorter than nbrEntries and the
                    // indices set then have gaps.
                    if ((offset = source.readInt()) != 0) {
                        ERepGetNextStackEntry entry = new ERepGetNextStackEntry(
                                buffer,
                                new OffsetDataInputStream(buffer, offset),
                                session);
                        if (session.useStackEntryIndex())
                            entry.setIndex(i);
                        if (session.reverseStackEntries())
                            _stackEntries.insertElementAt(entry, 0);
                        else
                            _stackEntries.addElement(entry);
                    }
                }
            }
        }

    }

    /**
     * Returns the ID of the thread that contains this stack.
     */
    public int getThreadID() {
        return _threadID;
    }

    /**
     * Returns the oldest entry that changed in the thread stack.
     * The stack is numbered from the bottom up and starts with a value
     * of 1. The next stack frame up is numbered 2.
     */
    public int getOldestChangedEntry() {
        return _oldestChangedEntry;
    }

    /**
     * Returns an array of stack changed entries.
     */
    public ERepGetNextStackEntry[] getStackEntries() {
        if (_stackEntries == null)
            return new ERepGetNextStackEntry[0];
        return _stackEntries
                .toArray(new ERepGetNextStackEntry[_stackEntries.size()]);
    }

    /**
     * Was this thread stack newly created ?
     */
    public boolean isNewStack() {
        if ((_stackStatus & 2) != 0) {
            return true;
        } else
            return false;
    }

    /**
     * Was this thread stack deleted ?
     */
    public boolean isStackDeleted() {
        if ((_stackStatus & 1) != 0) {
            return true;
        } else
            return false;
    }

    @Override
    public void writeEPDC(DataOutputStream out) {
        writeEPDC(out, (byte) 0);
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    int getPacketID() {
        return 10;
    }

    public void writeEPDC(DataOutputStream out, byte debugFlags) {
        EPDC_DumpUtils.NameVal[] Reason_Flags = new EPDC_DumpUtils.NameVal[] {
                new EPDC_DumpUtils.NameVal(4, "STACK_CHANGED"), //$NON-NLS-1$
                new EPDC_DumpUtils.NameVal(2, "STACK_NEW"), //$NON-NLS-1$
                new EPDC_DumpUtils.NameVal(1, "STACK_DELETE"), //$NON-NLS-1$
                new EPDC_DumpUtils.NameVal(0, "STACK_NOCHANGE"), //$NON-NLS-1$
        };

        try {
            EPDC_DumpUtils.writeVariable(out, "Thread ID", getThreadID()); //$NON-NLS-1$
            EPDC_DumpUtils.writeVariable(out, "Number_OldestChange_entry", //$NON-NLS-1$
                    getOldestChangedEntry());
            EPDC_DumpUtils.writeFlagDetails(out, "Reason_for_Entry", //$NON-NLS-1$
                    _stackStatus, Reason_Flags);

            // This is null only when the status was exactly 1. Dump labels count from 0, unlike
            // the indices set in the constructor, which start at 1.
            if (_stackEntries != null) {
                EPDC_DumpUtils.beginStructure(out, "Stack_Entries"); //$NON-NLS-1$
                for (int i = 0; i < _stackEntries.size(); i++) {
                    if (_stackEntries.get(i) != null) {
                        EPDC_DumpUtils.beginStructure(out, "Index[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$
                        _stackEntries.get(i).writeEPDC(out, debugFlags);
                        EPDC_DumpUtils.endStructure(out);
                    }
                }
                EPDC_DumpUtils.endStructure(out);
            } else {
                EPDC_DumpUtils.writeVariable(out, "Stack_Entries", "NULL"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch (IOException e) {
        }
    }
}
