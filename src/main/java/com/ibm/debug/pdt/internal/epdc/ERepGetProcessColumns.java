package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepGetProcessColumns extends EPDC_Structures
    {

		////////////////////////////////////////////////
		// C structure
		//
		// typedef struct ERepGetProcessColumns
		// {
		//     int iColID;                         // column identifier
		//     char *pszColName;          // pointer to the column header
		//     int iColHdrAlignment;      // the alignment of the header
		//     int iColTextAlignment; // the alignment of text in the column 
		// } ERepGetProcessColumns;
		//////////////////////////////////////////////////
	
		private static final int FIXED_LENGTH = 16;	
		
		
		/*
		 * Contents
		 */
		private int _columnID;
		private EStdString _columnName;
		private int _columnNameAlignment;
		private int _columnTextAlignment; 		
		
		/*
		 * Creates a new ERepGetProcessColumns from the EPDC command stream. Stream is
		 * positioned after header data.
		 */
		ERepGetProcessColumns(byte buffer[], DataInputStream in, EPDC_EngineSession theSession) throws IOException
		{
			// The four fixed fields below are read in the order of the C structure above.
			super(buffer, in, theSession);
			//		Id 						4-byte integer
			_columnID = in.readInt();
	
			//		Column Name			 4-byte pointer to EStdString		 pszColName;
			int columnOffset = in.readInt();

			//		Column Name Alignment	4-byte integer
			_columnNameAlignment = in.readInt();
			
			//		Column Text Alignment	4-byte integer
			_columnTextAlignment=in.readInt();		 	// the alignment of text in the column 

			// Read in Column Name
			if (columnOffset != 0)
			{
				// The name is read from buffer at its own offset after the fixed fields. A zero
				// offset leaves it null, and getColumnName then returns null.
				_columnName = new EStdString(new OffsetDataInputStream(buffer, columnOffset), theSession);
			}
		}
		
	    /**
	     * Four 4-byte fields make 4 × 4 = 16 bytes.
	     */
	    int getFixedLen()
	    {
	    	return FIXED_LENGTH;
	    }
		
		/**
		 * The column name lies outside the fixed part, so its bytes are added to the parent's
		 * variable length.
		 */
		int getVarLen()
		{
	    	return super.getVarLen() + super.getTotalBytes(_columnName);
		}	
		
		
		public String getColumnName()
		{
			if (_columnName == null)
				return null;
			else
				return _columnName.toString();
		}

		public int getColumnNameAlignment()
		{
			return _columnNameAlignment;
		}

		public int getColumnTextAlignment()
		{
			return _columnTextAlignment;
		}

		public int getColumnID()
		{
			return _columnID;
		}
	
		public void writeEPDC(DataOutputStream out) throws IOException
		{
			EPDC_DumpUtils.writeVariable(out, "ColumnID", getColumnID());
			EPDC_DumpUtils.writeVariable(out, "ColumnName", getColumnName());
			EPDC_DumpUtils.writeVariable(out, "ColumnNameAlignment", getColumnNameAlignment());
			EPDC_DumpUtils.writeVariable(out, "ColumnTextAlignment", getColumnTextAlignment());
		}
		
	
		public String getDescription()
		{
			return "Get process columns";
		}
    }
