package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepGetNodeExpression extends EPDC_Reply
    {

		private EExtString _expression; // expression string
		
		/*
		 * Creates a new reply object from the EPDC command stream. Stream is
		 * positioned after header data.
		 */
		public ERepGetNodeExpression(byte buffer[], DataInputStream in, EPDC_EngineSession theSession) throws IOException
		{
			// The header fields are read by the superclass, so this constructor starts at the bulk
			// length.
			super(buffer, in, theSession);
			// Skip the bulk length
			in.skipBytes(4);
			//		Expression string	    4-byte pointer to string epdc-ext-string
			int offset;
			// A zero offset means no expression was sent, and _expression then stays null.
			if ((offset = in.readInt()) != 0)
			{
				// The string is read from buffer at that offset through its own stream, so in
				// keeps its place.
				_expression = new EExtString(new OffsetDataInputStream(buffer, offset), theSession);
			}
		}


		public String getExpression()
		{
			return _expression == null ? null : _expression.toString();
		}

		public void writeEPDC(DataOutputStream out) throws IOException
		{
			//		Expression String
			EPDC_DumpUtils.writeVariable(out, "Expression", getExpression());
		}

		public String getDescription()
		{
			return "Get node expression string";
		}
    }
