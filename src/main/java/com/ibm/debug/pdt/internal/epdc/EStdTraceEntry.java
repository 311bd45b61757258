/*
 * Decodes one trace entry from a debug-engine reply and exposes its fields through getters. The
 * constructor reads eight ints in a fixed order, then an offset into the whole reply buffer where
 * an optional string lives. writeEPDC writes the numeric fields as one labelled line of a dump.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reflects the EStdTraceEntry structure.
 */
public class EStdTraceEntry extends EPDC_Structures {
    private int fType;
    private int fModuleId;
    private int fPartId;
    private int fEntryId;
    private int fViewFileId;
    private int fLineNumber;
    private int fElapsedTime;
    private int fCPUTime;
    private EStdString fAdditionalInformation;

    public EStdTraceEntry(byte[] byteBuffer, DataInputStream dis, EPDC_EngineSession session) throws IOException {
        super(session);
        // The order of these reads is the wire layout; moving one shifts every later field.
        fType = dis.readInt();
        fModuleId = dis.readInt();
        fPartId = dis.readInt();
        fEntryId = dis.readInt();
        fViewFileId = dis.readInt();
        fLineNumber = dis.readInt();
        fElapsedTime = dis.readInt();
        fCPUTime = dis.readInt();
        int offset = dis.readInt();
        // An offset of zero means no string, so fAdditionalInformation stays null and
        // getAdditionalInformation returns null.
        if (offset != 0) {
            // The string is read from its own stream positioned at the offset in byteBuffer, not
            // from dis.
            fAdditionalInformation = new EStdString(new OffsetDataInputStream(byteBuffer, offset), session);
            int strLength = 2 + fAdditionalInformation.length();
            // Advances dis by two more bytes than the string length, e.g. 7 bytes for a length of
            // 5.
            dis.skipBytes(strLength);
        }
    }

    /**
     * @return the type
     */
    public int getType() {
        return fType;
    }

    /**
     * @return the moduleId
     */
    public int getModuleId() {
        return fModuleId;
    }

    /**
     * @return the partId
     */
    public int getPartId() {
        return fPartId;
    }

    /**
     * @return the entryId
     */
    public int getEntryId() {
        return fEntryId;
    }

    /**
     * @return the viewFileId
     */
    public int getViewFileId() {
        return fViewFileId;
    }

    /**
     * @return the lineNumber
     */
    public int getLineNumber() {
        return fLineNumber;
    }

    /**
     * @return the elapsedTime
     */
    public int getElapsedTime() {
        return fElapsedTime;
    }

    /**
     * @return the CPU time
     */
    public int getCPUTime() {
        return fCPUTime;
    }

    /**
     * @return the additionalInformation
     */
    public String getAdditionalInformation() {
        return fAdditionalInformation == null ? null : fAdditionalInformation.toString();
    }

    @Override
    public void writeEPDC(DataOutputStream os) throws IOException {
        String value;
        value = fLineNumber + ", " + fElapsedTime + ", " + fCPUTime;
        // For type 1, module 2, part 3, entry 4 and view file 5 the key reads "T:1 M:2 P:3 E:4
        // VF:5", and the value is line, elapsed and CPU time, e.g. "10, 25, 3".
        EPDC_DumpUtils.writeVariable(os, String.format("T:%d M:%d P:%d E:%d VF:%d",
                fType, fModuleId, fPartId, fEntryId, fViewFileId), value);
    }

    @Override
    public String getDescription() {
        return "Trace entry";
    }

}
