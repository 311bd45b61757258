/*
 * Models one part of a module and the views the engine offers for it. The constructor builds a
 * View for each slot of the part packet, and change passes the view data of later packets to those
 * same View objects. getCurrentView picks the view to show based on validation. verify sends a
 * verification request whose answer arrives as a new part packet, and getFunctions caches the
 * part's functions after the first successful entry search. Cleanup cascades to every view and to
 * any functions already read.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ECPPart;
import com.ibm.debug.pdt.internal.epdc.ERepEntryGetNext;
import com.ibm.debug.pdt.internal.epdc.ERepEntrySearch;
import com.ibm.debug.pdt.internal.epdc.EReqEntrySearch;
import com.ibm.debug.pdt.internal.epdc.EReqViewsVerify;
import com.ibm.debug.pdt.internal.epdc.EViewData;

/**
 * A compile unit of a module, as reported by part change packets. It holds one View per view the
 * engine supports, indexed by view number (slot 0 is unused, as in the packet), and the functions
 * of the part, which are read from the engine on first use.
 */
public class Part extends DebugModelObject
{
	private static final Function[] EMPTYFUNCTIONS = new Function[0];

	private Module _module;
	private ECPPart _epdcPart;
	private View[] _views;
	private Function[] _functions;

	Part(Module module, ECPPart epdcPart, DebugEngine debugEngine)
	{
		super(debugEngine, module);
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, new StringBuilder("Creating Part : ID=").append(epdcPart.getId()).append(" Name=").append(epdcPart.getName()).toString()); //$NON-NLS-1$ //$NON-NLS-2$
		_module = module;
		_epdcPart = epdcPart;

		EViewData[] viewData = epdcPart.getViews();
		// The array is as long as the packet's view list and slot 0 stays null, so a view number
		// indexes it directly.
		_views = new View[viewData.length];
		for (short i = 1; i < viewData.length; i++)
		{
			_views[i] = new View(this, i, viewData[i], debugEngine);
		}
	}

	/**
	 * The views take over the new view data; view files already known keep their objects.
	 */
	void change(ECPPart epdcPart)
	{
		_epdcPart = epdcPart;

		EViewData[] viewData = epdcPart.getViews();
		// Bounded by both lengths because views are created only in the constructor. Example: with
		// four slots at creation and a new packet of three, views 1 and 2 are updated and view 3
		// keeps its old data. Extra views in a larger packet are ignored.
		for (int i = 1; i < viewData.length && i < _views.length; i++)
		{
			_views[i].change(viewData[i]);
		}
	}

	public int getId()
	{
		return _epdcPart.getId();
	}

	public String getName()
	{
		return _epdcPart.getName();
	}

	public Module getModule()
	{
		return _module;
	}

	public Language getLanguage()
	{
		return getDebugEngine().getLanguageInfo(_epdcPart.getLanguage());
	}

	/**
	 * Returns null for a view number the engine does not support.
	 */
	public View getView(int viewNumber)
	{
		// This check also keeps the null slot 0 from ever being returned.
		if (viewNumber < 1 || viewNumber >= _views.length)
			return null;
		return _views[viewNumber];
	}

	public View getView(ViewInformation viewInformation)
	{
		return getView(viewInformation.getViewNum());
	}

	/**
	 * A view is valid when the engine has marked its view data of this part as validated.
	 */
	public boolean isViewValid(int viewNumber)
	{
		View view = getView(viewNumber);
		return view != null && view.isValidated();
	}

	/**
	 * The view in which the part is shown: the source view when it is valid for this part,
	 * otherwise the first valid view in engine order, otherwise the first view.
	 */
	public View getCurrentView()
	{
		// Example: if source view 2 is not validated and views 1 and 3 are, view 1 is chosen. If
		// no view is validated, view 1 is returned, or null when the part has no views.
		ViewInformation sourceView = getDebugEngine().getSourceViewInformation();
		if (sourceView != null && isViewValid(sourceView.getViewNum()))
			return getView(sourceView.getViewNum());

		for (int i = 1; i < _views.length; i++)
		{
			if (isViewValid(i))
				return _views[i];
		}
		return getView(1);
	}

	/**
	 * Asks the engine to verify the part unless it already has. The engine answers with a part
	 * change packet.
	 */
	public void verify() throws EngineRequestException
	{
		// hasBeenVerified is read from the packet held now, so it turns true only once a newer
		// packet says so.
		if (!_epdcPart.hasBeenVerified())
			verify(0);
	}

	/**
	 * Asks the engine to verify the view file with this index in the views of the part; 0 asks
	 * for all view files.
	 */
	public void verify(int viewFileIndex) throws EngineRequestException
	{
		if (PDTCorePlugin.fModel)
			PDTCoreUtils.logString(this, new StringBuilder(".verify(").append(viewFileIndex).append(")").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		getDebugEngine().processRequest(new EReqViewsVerify(getId(), viewFileIndex, getEngineSession()));
	}

	/**
	 * The functions are read from the engine once; a failed request is logged, returns none and is
	 * tried again on the next call.
	 */
	public Function[] getFunctions()
	{
		// A null field means the functions have not been read yet. An empty reply caches an empty
		// array, so the engine is not asked again.
		if (_functions == null)
		{
			ERepEntrySearch reply;
			try
			{
				reply = (ERepEntrySearch) getDebugEngine().processRequest(new EReqEntrySearch(getId(), getEngineSession()));
			}
			catch (EngineRequestException e)
			{
				PDTCoreUtils.logError(e);
				return EMPTYFUNCTIONS;
			}
			ERepEntryGetNext[] entries = reply.getEntries();
			Function[] functions = new Function[entries.length];
			for (int i = 0; i < entries.length; i++)
			{
				functions[i] = new Function(entries[i], this, getDebugEngine());
			}
			_functions = functions;
		}
		return _functions;
	}

	@Override
	public String getLabel()
	{
		return getName();
	}

	@Override
	protected void doCleanupDetails()
	{
		// Starts at 1 because slot 0 holds no view.
		for (int i = 1; i < _views.length; i++)
		{
			_views[i].doCleanup();
		}
		if (_functions != null)
		{
			for (Function function : _functions)
			{
				function.doCleanup();
			}
		}
	}
}
