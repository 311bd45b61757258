/*
 * Parses pointer node data, which decodeEStdGenericNodeStream creates for node type 8. Reading,
 * accessors and the dump all come from EStdScalarItem; no fields are added.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Pointer node data: laid out as scalar node data (value, current representation, representations).
 */
public class EStdPointerItem extends EStdScalarItem
{
	EStdPointerItem(byte[] buffer, DataInputStream in, EPDC_EngineSession engineSession, int nodeType) throws IOException
	{
		super(buffer, in, engineSession, nodeType);
	}
}
