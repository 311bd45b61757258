/*
 * Names a source position in a debuggee as part, view, view file, line and column, paired with the
 * engine's EStdView form that equality and hashing use. The public constructors start from a
 * ViewFile and build the EStdView from the IDs of its part, view and file. The protected
 * constructor starts from an engine EStdView and resolves the part and view through the process,
 * leaving the view file to be found on first use. The IDebugElement methods forward to the part.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.IDebugLocationProvider;
import com.ibm.debug.pdt.internal.epdc.EStdView;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

public class Location implements IDebugElement, IDebugLocationProvider
{
	/**
	 * Cached hash, where 0 means not yet computed.
	 */
	private int _hashCode = 0;
	private ViewFile _viewFile;
	private Part _part;
	private View _view;
	private int _lineNumber;
	private int _column;
	private EStdView _epdcLocation;

 
	public Location(ViewFile viewFile, int lineNumber)
	{
		_viewFile = viewFile;
		_lineNumber = lineNumber;
		_column = 0;
		
		_view = viewFile.getView();
		_part = viewFile.getPart();
		_epdcLocation = new EStdView(_part.getId(), _view.getId(), viewFile.getId(), _lineNumber);
	}
	
	public Location(ViewFile viewFile, int lineNumber, int column)
	{
		this(viewFile, lineNumber);
		_column = column;
	}

	/**
	 * Throws with no location when either argument is null, and with this partly built location
	 * when the process knows no such part or the part no such view; the column stays 0.
	 */
	protected Location(DebuggeeProcess process, EStdView epdcLocation) throws LocationConstructionException
	{
		if(process == null || epdcLocation == null)
			throw new LocationConstructionException(null);
		_epdcLocation = epdcLocation;
		_lineNumber = epdcLocation.getLineNumber();

		_part = process.getPart(epdcLocation.getPartID());
		if(_part == null)
			throw new LocationConstructionException(this);

		_view = _part.getView(epdcLocation.getViewNum());
		if(_view == null)
			throw new LocationConstructionException(this);
	}

	public int getColumnNumber()
	{
		return _column;
	}

	@Override
	public ViewFile getViewFile()
	{
		// resolved lazily from the view when built from an engine location
		if(_viewFile == null)
			_viewFile = _view.getViewFile(_epdcLocation.getSrcFileIndex());
		return _viewFile;
	}
	
	public int getLineNumber()
	{
		return _lineNumber;
	}

	public Part getPart()
	{
		return _part;
	}

	public View getView()
	{
		return _view;
	}
	
	public EStdView getEStdView()
	{
		return _epdcLocation;
	}
	
	/**
	 * Calls getViewFile and so may resolve the view file lazily; true only when part, view and
	 * view file all exist and the line number is positive.
	 */
	public boolean isComplete()
	{
		if(!(_part == null || _view == null || getViewFile() == null || _lineNumber <= 0))
			return true;
		return false;
		
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof Location)
		{
			// Locations are equal when their engine locations share part ID, view number and
			// source file index and their line and column match; the ViewFile objects themselves
			// are not compared.
			EStdView epdcLoc = ((Location)obj)._epdcLocation;
			Location loc = (Location)obj;
			if(epdcLoc.getPartID() == _epdcLocation.getPartID()
				&& epdcLoc.getViewNum() == _epdcLocation.getViewNum()
				&& epdcLoc.getSrcFileIndex() == _epdcLocation.getSrcFileIndex()
				&& loc.getLineNumber() == _lineNumber
				&& loc.getColumnNumber() == _column)
				return true;
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// A hash that works out to exactly 0 is recomputed on every call, giving the same value
		// each time.
		if(_hashCode == 0)
		{
			_hashCode = 17;
			_hashCode = 37 * _hashCode + _epdcLocation.getPartID();
			_hashCode = 37 * _hashCode + _epdcLocation.getViewNum();
			_hashCode = 37 * _hashCode + _epdcLocation.getSrcFileIndex();
			_hashCode = 37 * _hashCode + _lineNumber;
			_hashCode = 37 * _hashCode + _column;
		}
		return _hashCode;
	}

	// IDebugElement interface
	public String getModelIdentifier()
	{
		if(_part != null)
			return _part.getModelIdentifier();
		return null;
	}

	@Override
	public IDebugTarget getDebugTarget()
	{
		if(_part != null)
			return _part.getDebugTarget();
		return null;
	}

	public ILaunch getLaunch()
	{
		if(_part != null)
			return _part.getLaunch();
		return null;
	}

	public Object getAdapter(Class adapter)
	{
		if(_part != null)
			return _part.getAdapter(adapter);
		return null;
	}

}
