package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepGlobalList extends EPDC_Reply
    {
		private static final EStdGlobalVariable[] EMPTYGLOBALVARS = new EStdGlobalVariable[0];

		private int 						_numGlobals;
		private EStdGlobalVariable[] 		_globals = EMPTYGLOBALVARS;
	
		/*
		 * Creates a new ERepGlobalList from the EPDC command stream. Stream is
		 * positioned after header data.
		 */
		public ERepGlobalList(byte buffer[], DataInputStream in, EPDC_EngineSession theSession) throws IOException
		{
			super(buffer, in, theSession);
			//		Number					4-byte integer
			_numGlobals = in.readInt();
			// The array is sized from the count just read. A negative count throws
			// NegativeArraySizeException.
			_globals = new EStdGlobalVariable[_numGlobals];
	
			//			Pointer to list of qualifying global variables	4-byte pointer to epdc-std-global-variable[Number]
			// Read pointer to list
			int listOffset = in.readInt();

			//		Skip a 4-byte field whose value is not needed
			in.skipBytes(4);	
			
			// Create a buffer based off of the offset to read in the global values
			DataInputStream bufferIS = new OffsetDataInputStream(buffer, listOffset);
			
			// Each global is read from the same stream bufferIS, starting at listOffset, so each
			// one begins where the previous one ended.
			for (int i = 0; i < _numGlobals; i++)
			{
				_globals[i] = new EStdGlobalVariable(buffer, bufferIS, theSession);
			}
		}
		

		/**
		 * Returns the internal array itself, so changes made by the caller are seen here.
		 */
		public EStdGlobalVariable[] getGlobalList()
		{
			return _globals;
		}
	
		/**
		 * The count is taken from the array length, not _numGlobals, and each global is dumped
		 * inside its own Index[i] structure.
		 */
		public void writeEPDC(DataOutputStream out) throws IOException
		{
			EStdGlobalVariable aGlobalVariable = null;
			
			if (_globals != null)
			{
				EPDC_DumpUtils.writeVariable(out,"Number_Of_Globals",_globals.length);
				EPDC_DumpUtils.beginStructure(out,"Globals");
				
				for (int i = 0; i < _globals.length; i++)
				{
					aGlobalVariable = _globals[i];
					EPDC_DumpUtils.beginStructure(out,"Index[" + i +"]");
					aGlobalVariable.writeEPDC(out);
					EPDC_DumpUtils.endStructure(out);
				}
				
				EPDC_DumpUtils.endStructure(out); // end of Globals
			}
			else
			{
				EPDC_DumpUtils.writeVariable(out,"Number_Of_Globals",0);	
				EPDC_DumpUtils.writeVariable(out,"Globals","NULL");	
			}
		}		
	
		public String getDescription()
		{
			return "Global list";
		}
	
    }
