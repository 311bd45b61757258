package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/*******************************************************************
 * EStdView -
 *      This Class implements EPDC type EStdView .
 *      hashcode and equals are implemented to allow this object to serve as keys
 *                                                                 *
 *******************************************************************/
public class EStdView extends EPDC_Structures implements Serializable
{
    /**
     * A value of 0 means not yet computed. It is transient, so it is recomputed after
     * deserialization.
     */
    private transient int _hashCode =0;
    private static final long serialVersionUID = 20050124L;
    /* Length of the fixed portion of a view (part, view, file index, line).
     * See getFixedLen().
     */
    @SuppressWarnings("hiding")
    protected static final int FIXED_LENGTH = 12;
    /* An empty view object */
    public static final transient EStdView EMPTY_VIEW = new EStdView(0, 0, 0, 0);

    private int _partID;
    private int _view;
    private int _srcFileIndex;
    private int _lineNumber;

    /*===========================================================
     * EStdView constructor - 3 parameters PLUS partID;
     *
     *===========================================================
     */
    public EStdView( int PPID, int View, int SrcFileIndex, int LineNum )
    {
        _partID = PPID;
        _view = View;
        _srcFileIndex = SrcFileIndex;
        _lineNumber = LineNum;
    }

    /**
     * Constructs an EStdView object initialized to the point of contained in 
     * the <code>view</code> provided.
     * @param  view the view object to copy what point the return object should point to.
     */
    public EStdView(EStdView view) {
    		_partID = view._partID;
    		_view = view._view;
    		_srcFileIndex = view._srcFileIndex;
    		_lineNumber = view._lineNumber;
    }
    
	/**
     * Helper constructor that leaves all fields at zero
     */
    EStdView()
    {
    }

    /**
     * Helper constructor to build obj from a buffer
     * 
     * @param inStream
     * @throws IOException
     */
    EStdView(DataInputStream inStream) throws IOException
    {
        // Part and view are unsigned 16-bit values, and file index and line are 32-bit: 2+2+4+4 =
        // 12 bytes, matching getFixedLen.
        _partID = inStream.readUnsignedShort();
        _view = inStream.readUnsignedShort();
        _srcFileIndex = inStream.readInt();
        _lineNumber = inStream.readInt();
    }

    /**
     * retrieve the part id
     * 
     * @return int
     */
    public int getPartID()
    {
        return _partID;
    }

    /**
     * retrieve the view number
     * 
     * @return int
     */
    public int getViewNum()
    {
        return _view;
    }

    public int getSrcFileIndex()
    {
        return _srcFileIndex;
    }

    /**
     * return the line number
     * 
     * @return int
     */
    public int getLineNumber()
    {
        return _lineNumber;
    }

    /**
     * checks if all the fields have values at all
     * 
     * @return boolean
     */
    public boolean isComplete()
    {
        // Any zero field counts as unset.
        if (_partID != 0 && _view != 0 && _srcFileIndex != 0 && _lineNumber != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * lets you set the line number
     *
     * @param lineNumber line number to set
     */
    public void setLineNum( int lineNumber )
    {
        _lineNumber = lineNumber;
        // The line number feeds hashCode, so the cached value must be dropped.
        _hashCode = 0;
    }

	@Override
	int getFixedLen() {
		return FIXED_LENGTH;
	}

	@Override
	void output(DataOutputStream outStream) throws IOException {
        // writeShort keeps only the low 16 bits, mirroring the unsigned-short reads.
        outStream.writeShort(_partID);
        outStream.writeShort(_view);
        outStream.writeInt(_srcFileIndex);
        outStream.writeInt(_lineNumber);
	}

	@Override
	public void writeEPDC(DataOutputStream os) throws IOException {
		EPDC_DumpUtils.writeVariable(os, "Part ID", _partID);
		EPDC_DumpUtils.writeVariable(os, "View", _view);
		EPDC_DumpUtils.writeVariable(os, "File index", _srcFileIndex);
		EPDC_DumpUtils.writeVariable(os, "Line number", _lineNumber);
	}

	@Override
	public boolean equals(Object obj) {
		// Compares all four fields, the same ones hashCode uses, so equal views hash alike.
		if (!(obj instanceof EStdView)) // Also null will answer false here
			return false;
		EStdView cmpView = (EStdView)obj;
		if( isEquivalentView(cmpView) )
		{
			if(_lineNumber == cmpView.getLineNumber()) return true;
		}
		return false;
	}

	/**
	 * @return true if all fields except line number match
	 *
	 * @param other The view to compare with
	 */
	public boolean isEquivalentView( EStdView other )
	{
		// A null other is never equivalent.
		if(other != null)
		{
			if( _partID == other.getPartID() &&
				_view == other.getViewNum() &&
				_srcFileIndex == other.getSrcFileIndex())
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		if( _hashCode == 0)
		{
			// With all fields zero, the hash is 17 * 37^4 = 31860737, as for EMPTY_VIEW.
			_hashCode = 17;
			_hashCode = 37 * _hashCode + _partID;
			_hashCode = 37 * _hashCode + _view;
			_hashCode = 37 * _hashCode + _srcFileIndex;
			_hashCode = 37 * _hashCode + _lineNumber;
		}
		return _hashCode;
	}

	@Override
	public String getDescription() {
		return "Location <EStdView>";
	}

}
