package com.ibm.debug.pdt.core.breakpoints;

import com.ibm.debug.pdt.internal.core.OptionalBreakpointData;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.model.IBreakpoint;

public class PICLSourceLineBreakpoint extends GenericLineBreakpoint
{
	public PICLSourceLineBreakpoint()
	{
	}

	/**
	 * Creates a new source line breakpoint.
	 * 
	 * @param resource IResource
	 * @param fileName String
	 * @param partName String
	 * @param moduleName String
	 * @param lineNumber int
	 * @param charStart int
	 * @param charEnd int
	 */

	public PICLSourceLineBreakpoint(final IResource resource,
			final String fileName, final String partName,
			final String moduleName, final int lineNumber,
			final int charStart, final int charEnd)
	{
		// Marker creation, attributes and registration run as one workspace operation on the
		// resource. With AVOID_UPDATE, change notifications wait until it ends, so listeners see a
		// complete marker.
		IWorkspaceRunnable wr = new IWorkspaceRunnable()
		{
			@Override
			public void run(IProgressMonitor monitor) throws CoreException
			{
				IMarker breakpointmarker = resource
						.createMarker("com.ibm.debug.pdt.core.PICLSourceLineBreakpoint"); //$NON-NLS-1$

				Map<String, Object> attributes = new HashMap<>();
				// set attributes
				attributes.put(IBreakpoint.ID,
						"com.ibm.debug.pdt.common"); //$NON-NLS-1$
				attributes.put(IBreakpoint.ENABLED, true);
				attributes.put(IMarker.LINE_NUMBER, lineNumber);
				attributes.put(IMarker.CHAR_START, charStart);
				attributes.put(IMarker.CHAR_END, charEnd);

				// add PDT's own attributes
				attributes.put("fileName", fileName); //$NON-NLS-1$
				// The part name is stored under "objectName", not "partName" as macro breakpoints
				// use.
				attributes.put("objectName", partName); //$NON-NLS-1$
				attributes.put("moduleName", moduleName); //$NON-NLS-1$

				// The optional-data defaults go into the same map, so the marker receives
				// everything in one setAttributes call.
				OptionalBreakpointData optData = new OptionalBreakpointData();
				optData.putAttributes(attributes);

				// now install the attributes on the marker.
				breakpointmarker.setAttributes(attributes);

				// The marker is set before registration so the manager receives a breakpoint that
				// already has its marker.
				setMarker(breakpointmarker);
				registerBreakpoint();

			}
		};

		try
		{
			ResourcesPlugin.getWorkspace().run(wr, resource,
					IWorkspace.AVOID_UPDATE, null);
		} catch (CoreException ce)
		{
			// A failure is only logged. The object still exists but may have no marker.
			PDTCoreUtils.logError(ce);
		}
	}

	@Override
	public String getLabel()
	{
		// The base label is followed by the optional-data details for this breakpoint.
		return super.getLabel() + OptionalBreakpointData.getDetailsForLabel(this);
	}

	/**
	 * A line breakpoint is conditional if a condition is specified.
	 */
	public boolean isConditional()
	{
		return OptionalBreakpointData.isConditional(getMarker());
	}

}
