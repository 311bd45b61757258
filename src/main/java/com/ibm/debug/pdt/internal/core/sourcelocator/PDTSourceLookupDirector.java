/*
 * Source lookup director that registers one PDT participant, so every lookup through it is
 * answered by that participant searching the launch's source containers.
 */
package com.ibm.debug.pdt.internal.core.sourcelocator;

import com.ibm.debug.pdt.core.sourcelocator.PDTSourceLookupParticipant;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;

/**
 * The source locator of the launch type: looks up the source of view files through the PDT
 * participant and the launch's source containers.
 */
public class PDTSourceLookupDirector extends AbstractSourceLookupDirector
{
	public void initializeParticipants()
	{
		// Registers exactly one participant; the director framework calls this while initializing.
		addParticipants(new ISourceLookupParticipant[] { new PDTSourceLookupParticipant() });
	}
}
