/*
 * Subclasses supply the marker type, the attribute map, the label and the engine request that sets
 * an imported breakpoint. This class does the shared work. It creates and fills the marker in one
 * workspace operation, picks the subclass for an engine breakpoint by its model type, and rewrites
 * marker attributes when the model breakpoint changes. It also passes enable changes on to the
 * model breakpoint. The marker and the model breakpoint point at each other, and isImported tells
 * whether that link exists yet.
 */
package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.PDTCorePlugin;
import com.ibm.debug.pdt.internal.core.PDTDebugTarget;
import com.ibm.debug.pdt.internal.core.model.AddressBreakpoint;
import com.ibm.debug.pdt.internal.core.model.Breakpoint;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EntryBreakpoint;
import com.ibm.debug.pdt.internal.core.model.LineBreakpoint;
import com.ibm.debug.pdt.internal.core.model.MacroBreakpoint;
import com.ibm.debug.pdt.internal.core.model.ModuleLoadBreakpoint;
import com.ibm.debug.pdt.internal.core.model.OccurrenceBreakpoint;
import com.ibm.debug.pdt.internal.core.model.Watchpoint;
import com.ibm.debug.pdt.internal.epdc.EPDC_Request;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.osgi.util.NLS;

/**
 * A workspace (marker) breakpoint that mirrors a model breakpoint of the engine.
 * <p>
 * It is made either for a breakpoint the engine created, through {@link #createPICLBreakpoint},
 * or from a marker without a model breakpoint (an imported breakpoint, for example one restored
 * by the breakpoint manager). An imported breakpoint is set in the engine through
 * {@link #createModelBreakpoint}, and answers from its marker until the target hands it the model
 * breakpoint that was made for it.
 */
public abstract class PICLBreakpoint extends PICLBaseBreakpoint
{
	/** The model breakpoint this breakpoint mirrors, null while imported */
	protected Breakpoint fBreakpoint;

	/**
	 * Constructor used by the breakpoint manager to re-create a breakpoint from its marker.
	 */
	public PICLBreakpoint()
	{
		super();
	}

	/**
	 * Creates the marker for the given engine breakpoint on the workspace root and registers this
	 * breakpoint with the breakpoint manager. The marker is not persisted: the breakpoint belongs
	 * to the engine session, which saves and restores its breakpoints itself.
	 */
	public PICLBreakpoint(final Breakpoint bkpt, final PDTDebugTarget dbgtgt) throws CoreException
	{
		super(dbgtgt);
		fBreakpoint = bkpt;

		// The marker lives on the workspace root, since an engine breakpoint need not belong to
		// any workspace file.
		final IResource resource = ResourcesPlugin.getWorkspace().getRoot();
		IWorkspaceRunnable wr = new IWorkspaceRunnable()
		{
			@Override
			public void run(IProgressMonitor monitor) throws CoreException
			{
				IMarker breakpointmarker = resource.createMarker(getMarkerType());

				Map<String, Object> attributes = getMarkerAttributes(bkpt, dbgtgt);
				// The model identifier in the ID attribute is what ties the marker to this
				// breakpoint model.
				attributes.put(IBreakpoint.ID, getModelIdentifier());
				attributes.put(IBreakpoint.PERSISTED, false);
				attributes.put(IMarker.TRANSIENT, true);
				breakpointmarker.setAttributes(attributes);

				// setMarker runs inside the runnable, so getMarker returns the new marker once run
				// has completed.
				setMarker(breakpointmarker);
			}
		};
		// Creating and filling the marker in one runnable, with AVOID_UPDATE, holds back resource
		// change notifications until the marker has all its attributes.
		ResourcesPlugin.getWorkspace().run(wr, resource, IWorkspace.AVOID_UPDATE, null);

		// The model breakpoint gets the marker back, so each side can find the other.
		bkpt.setWorkspaceMarker(getMarker());
		// Registration comes last, when the marker is complete.
		DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(this);
	}

	/**
	 * Makes the workspace breakpoint, with its marker, for a breakpoint the engine created.
	 * @exception CoreException if the marker cannot be made, or no workspace breakpoint exists
	 * for this kind of breakpoint
	 */
	public static void createPICLBreakpoint(Breakpoint bkpt, PDTDebugTarget dbgtgt) throws CoreException
	{
		// The first matching instanceof wins, so a model type that extends another one listed here
		// has to be tested before it.
		if (bkpt instanceof MacroBreakpoint)
		{
			new PICLMacroBreakpoint((MacroBreakpoint) bkpt, dbgtgt);
		}
		else if (bkpt instanceof OccurrenceBreakpoint)
		{
			new PICLOccurrenceBreakpoint((OccurrenceBreakpoint) bkpt, dbgtgt);
		}
		else if (bkpt instanceof LineBreakpoint)
		{
			new PICLLineBreakpoint((LineBreakpoint) bkpt, dbgtgt);
		}
		else if (bkpt instanceof EntryBreakpoint)
		{
			new PICLEntryBreakpoint((EntryBreakpoint) bkpt, dbgtgt);
		}
		else if (bkpt instanceof AddressBreakpoint)
		{
			new PICLAddressBreakpoint((AddressBreakpoint) bkpt, dbgtgt);
		}
		else if (bkpt instanceof Watchpoint)
		{
			new PICLWatchBreakpoint((Watchpoint) bkpt, dbgtgt);
		}
		else if (bkpt instanceof ModuleLoadBreakpoint)
		{
			new PICLLoadBreakpoint((ModuleLoadBreakpoint) bkpt, dbgtgt);
		}
		else
		{
			// For example, an unmapped model breakpoint of class Foo gives the message "No
			// workspace breakpoint for Foo".
			throw new CoreException(new Status(IStatus.ERROR, PDTCorePlugin.PLUGINID,
					"No workspace breakpoint for " + bkpt.getClass().getSimpleName())); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the label of this breakpoint, as shown in the breakpoints view.
	 */
	public abstract String getLabel();

	/**
	 * Returns the type of the marker of this breakpoint.
	 */
	protected abstract String getMarkerType();

	/**
	 * Returns the marker attributes that describe the given model breakpoint.
	 */
	abstract Map<String, Object> getAttributes(Breakpoint bkpt, PDTDebugTarget dbgtgt);

	/**
	 * Sets the breakpoint described by the marker in the engine of the given process.
	 */
	public abstract void createModelBreakpoint(IMarker marker, DebuggeeProcess process);

	/** The type attributes plus the optional breakpoint data of the model breakpoint */
	private Map<String, Object> getMarkerAttributes(Breakpoint bkpt, PDTDebugTarget dbgtgt)
	{
		// The optional data goes into the same map after the type attributes, so it wins on any
		// shared key.
		Map<String, Object> attributes = getAttributes(bkpt, dbgtgt);
		new OptionalBreakpointData(bkpt).putAttributes(attributes);
		return attributes;
	}

	/**
	 * Brings the marker up to date with the given (changed) model breakpoint.
	 */
	public void updateMarker(Breakpoint bkpt, PDTDebugTarget dbgtgt) throws CoreException
	{
		Map<String, Object> attributes = getMarkerAttributes(bkpt, dbgtgt);
		IMarker marker = getMarker();
		// IMarker.setAttributes replaces the whole attribute set, so the ID, PERSISTED and
		// TRANSIENT values, which getMarkerAttributes does not produce, are copied over from the
		// marker to keep them.
		attributes.put(IBreakpoint.ID, marker.getAttribute(IBreakpoint.ID));
		attributes.put(IBreakpoint.PERSISTED, marker.getAttribute(IBreakpoint.PERSISTED));
		attributes.put(IMarker.TRANSIENT, marker.getAttribute(IMarker.TRANSIENT));
		setAttributes(attributes);
	}

	/**
	 * Whether this breakpoint was made from a marker and has no model breakpoint.
	 */
	public boolean isImported()
	{
		// An imported breakpoint stays imported until setModelBreakpoint gives it a non-null model
		// breakpoint.
		return fBreakpoint == null;
	}

	public Breakpoint getModelBreakpoint()
	{
		return fBreakpoint;
	}

	public void setModelBreakpoint(Breakpoint bkpt)
	{
		fBreakpoint = bkpt;
	}

	public void setDebugTarget(PDTDebugTarget dbgtgt)
	{
		fDbgTgt = dbgtgt;
	}

	/**
	 * Sets the model breakpoint enabled or disabled in the engine.
	 */
	@Override
	public void setBreakpoint2(boolean state) throws Exception
	{
		// An imported breakpoint has no model breakpoint, so its enabled state changes only in the
		// marker.
		if (fBreakpoint != null)
			fBreakpoint.setEnable(state);
	}

	/**
	 * Binds the name into the type label, followed by the optional breakpoint data.
	 */
	protected String bindLabel(String label, String name)
	{
		// The details of the optional breakpoint data are appended right after the bound type
		// label and name.
		return NLS.bind(label, name) + OptionalBreakpointData.getDetailsForLabel(this);
	}

	/**
	 * Returns the marker attribute as a string, or null if the marker has none.
	 */
	protected String getAttributeAsString(IMarker marker, String attributeName) throws CoreException
	{
		Object value = marker.getAttribute(attributeName);
		// Values of any type come back as their toString, so an Integer 12 gives "12".
		return (value == null) ? null : value.toString();
	}

	/**
	 * Returns the request property that carries the marker to the breakpoint the engine creates.
	 */
	protected EPDC_Request.EProperty getMarkerAsProperty(IMarker marker)
	{
		return new EPDC_Request.EProperty(1, marker);
	}
}
