/*
 * Keeps one part's view in step with the engine: change stores the latest view data and merges its
 * file list into the map, reusing ViewFile objects by index. The view kind, name and prefix-area
 * rule come from the engine's ViewInformation for the view number on each call, while prefix
 * length and validation come from the stored view data. Cleanup cleans and drops every view file.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.EViewData;
import com.ibm.debug.pdt.internal.epdc.EViewFile;

import java.util.TreeMap;

/**
 * One view (source, mixed, disassembly or listing) of a part. It holds the view files of the view,
 * keyed by their 1-based file index, and the view data the engine reported for it.
 */
public class View extends DebugModelObject
{
	private Part _part;
	/**
	 * The view number, as used in EStdView and ViewInformation.getViewNum().
	 */
	private short _index;
	private EViewData _epdcViewData;
	/**
	 * A TreeMap so getViewFiles returns files in ascending index order; every access locks the map
	 * itself.
	 */
	private final TreeMap<Integer, ViewFile> _viewFiles = new TreeMap<Integer, ViewFile>();

	View(Part part, short index, EViewData epdcViewData, DebugEngine debugEngine)
	{
		super(debugEngine, part);
		_part = part;
		_index = index;
		// Going through change builds the first file map the same way later updates do.
		change(epdcViewData);
	}

	/**
	 * The engine's view files are numbered from 1 in packet order. A file already known takes the
	 * new engine data; a new index gets a new ViewFile.
	 */
	void change(EViewData epdcViewData)
	{
		_epdcViewData = epdcViewData;

		EViewFile[] files = epdcViewData.getViewFiles();
		synchronized (_viewFiles)
		{
			// Packet position i becomes key i + 1, e.g. the third file is key 3; keys beyond the
			// current packet's length are left in the map.
			for (int i = 0; i < files.length; i++)
			{
				ViewFile viewFile = _viewFiles.get(i + 1);
				if (viewFile == null)
					_viewFiles.put(i + 1, new ViewFile(this, i + 1, files[i], getDebugEngine()));
				else
					viewFile.setViewFile(files[i]);
			}
		}
	}

	boolean isValidated()
	{
		return _epdcViewData.isValidated();
	}

	public Part getPart()
	{
		return _part;
	}

	public int getId()
	{
		// Same value as getIndex, widened to int.
		return _index;
	}

	public short getIndex()
	{
		return _index;
	}

	public ViewInformation getViewInformation()
	{
		// Looked up in the engine on every call; nothing is cached here.
		return getDebugEngine().getViewInformation(_index);
	}

	/**
	 * Returns null for a file index the engine has not reported.
	 */
	public ViewFile getViewFile(int fileIndex)
	{
		synchronized (_viewFiles)
		{
			return _viewFiles.get(fileIndex);
		}
	}

	/**
	 * Returns the view files in file index order.
	 */
	public ViewFile[] getViewFiles()
	{
		synchronized (_viewFiles)
		{
			return _viewFiles.values().toArray(new ViewFile[_viewFiles.size()]);
		}
	}

	public int getPrefixLength()
	{
		return _epdcViewData.getPrefixLength();
	}

	/**
	 * With onlyPrefixArea set, a view whose kind has no prefix area gives 0.
	 */
	public int getPrefixLength(boolean onlyPrefixArea)
	{
		// For example, prefix length 8 in a view without a prefix area gives 0 with the flag set
		// and 8 without it.
		if (onlyPrefixArea && !getViewInformation().hasPrefixArea())
			return 0;
		return getPrefixLength();
	}

	public boolean isSourceView()
	{
		return getViewInformation().isSourceView();
	}

	public boolean isMixedView()
	{
		return getViewInformation().isMixedView();
	}

	public boolean isDisassemblyView()
	{
		return getViewInformation().isDisassemblyView();
	}

	public boolean isListingView()
	{
		return getViewInformation().isListingView();
	}

	public boolean isLineBreakpointCapable()
	{
		return getViewInformation().isLineBreakpointCapable();
	}

	@Override
	public String getLabel()
	{
		return getViewInformation().getName();
	}

	@Override
	protected void doCleanupDetails()
	{
		// getViewFiles copies the files under the lock, so each is cleaned up outside it before
		// the map is cleared.
		for (ViewFile viewFile : getViewFiles())
		{
			viewFile.doCleanup();
		}
		synchronized (_viewFiles)
		{
			_viewFiles.clear();
		}
	}
}
