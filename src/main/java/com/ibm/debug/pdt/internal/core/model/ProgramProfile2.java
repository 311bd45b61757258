/*
 * Captures a debuggee process's breakpoints, monitored expressions, exception filters, language
 * representations, heap-check flag and playback options, and later reapplies selected parts of
 * them to a process. The constructor taking a process holds the same map and array objects the
 * process and its engine use, rather than copies. writeObjects serializes these values except the
 * playback options, and readObjects reads them back in the same order. restore then dispatches on
 * SaveRestoreFlags bits to one restore method per part and reports whether every selected part
 * succeeded.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.core.saverestore.ISaveRestore;
import com.ibm.debug.pdt.core.saverestore.ISaveRestoreConstants;
import com.ibm.debug.pdt.core.saverestore.SaveRestoreVersion;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ECPMonitorExprBase;
import com.ibm.debug.pdt.internal.epdc.ERepGetPlaybackOptions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class ProgramProfile2 extends DebuggerPersistentProfile
	implements ISaveRestore, ISaveRestoreConstants
{
	// Latest version
	public static final int CURRENT_VERSION = 20110620;

	/**
	 * These three parts make up the version that getSaveRestoreVersion returns, and getFileName
	 * puts that version into the profile's file name.
	 */
	private static final int MAJOR_VERSION = 1;
	private static final int MINOR_VERSION = 0;
	private static final int SERVICE_VERSION = 0;

	/**
	 * Transient, so it is not serialized, and only the process constructor sets it. getFileName
	 * needs it, so a profile made with either of the other constructors cannot build a file name.
	 */
	private transient DebuggeeProcess fDebuggeeProcess = null;
	
	/**
	 * When built from a process, these fields refer to the process's own collections. After
	 * readObjects they hold the deserialized copies instead.
	 */
	protected TreeMap<Integer, Breakpoint> fBreakpoints;
	protected TreeMap<Integer, ExpressionBase> fMonitoredExpressions;
	protected DebuggeeException[] fExceptions;
	protected HashMap<Integer, Language> fLanguages;
	protected boolean fHeapCheckEnabled;
	
	/**
	 * writeObjects never writes this field, so it stays null on a profile that was read back, and
	 * restorePlaybackOptions then does nothing.
	 */
	private List<ERepGetPlaybackOptions> fPlaybackOptions;

	/**
	 * Constructs an empty profile with the current version.
	 */
	public ProgramProfile2()
	{
		super(CURRENT_VERSION);
	}
	
	/**
	 * Constructs an empty profile with the given version.
	 * @param version
	 */
	public ProgramProfile2(int version)
	{
		super(version);
	}
	
	@SuppressWarnings("deprecation")
	public ProgramProfile2(DebuggeeProcess from)
	{
		super(CURRENT_VERSION);
		fDebuggeeProcess = from;
		fBreakpoints = from.fBreakpoints;
		fMonitoredExpressions = from.fMonitoredExpressions;
		// The exceptions and languages come from the process's debug engine, while the breakpoints
		// and monitors come from the process itself.
		fExceptions = from.getDebugEngine().getExceptions();
		fLanguages = from.getDebugEngine()._languages;
		fHeapCheckEnabled = from.isHeapCheckEnabled();
		
		fPlaybackOptions = ERepGetPlaybackOptions.getProgramOptions(from.getEngineSession().getPlaybackOptions());
	}
	
	public boolean restore(DebuggeeProcess to, int flags)
	{
		// A profile whose read did not complete restores nothing and reports failure.
		if (isReadComplete() == false) {
			return false;
		}
		boolean completeSuccess = true;
		
		if ((flags & SaveRestoreFlags.BREAKPOINTS) != 0) {
			// The restore call comes before the && so that it still runs after an earlier failure.
			// For example, if the breakpoints fail, completeSuccess becomes false, but the
			// languages and the later parts are still restored.
			completeSuccess = restoreBreakpoints(to) && completeSuccess;
		}
		if ((flags & SaveRestoreFlags.DEFAULT_DATA_REPRESENTATIONS) != 0) {
			completeSuccess = restoreLanguages(to) && completeSuccess;
		}
		if ((flags & SaveRestoreFlags.PROGRAM_MONITORS) != 0) {
			completeSuccess = restoreMonitoredExpressions(to) && completeSuccess;
		}
		if ((flags & SaveRestoreFlags.EXCEPTION_FILTERS) != 0) {
			completeSuccess = restoreExceptions(to) && completeSuccess;
		}
		if ((flags & SaveRestoreFlags.SPECIAL_OPTIONS) != 0) {
			completeSuccess = restoreSpecialOptions(to) && completeSuccess;
		}
		if ((flags & SaveRestoreFlags.PLAYBACK_OPTIONS) != 0) {
			// Like the other parts, playback options are still restored after an earlier part has
			// failed.
			completeSuccess = restorePlaybackOptions(to) && completeSuccess;
		}
		
		return completeSuccess;
	}
	
	protected boolean restorePlaybackOptions(DebuggeeProcess to)
	{
		// Updates the session only when both the saved options and the target session's options
		// exist. Either way it reports success.
		if ((fPlaybackOptions != null) && (to.getEngineSession().getPlaybackOptions() != null))
		{
			to.getEngineSession().updatePlaybackOptions(fPlaybackOptions);
		}
		return true;
	}

	protected boolean restoreBreakpoints(DebuggeeProcess to)
	{
		if (fBreakpoints == null || fBreakpoints.size() == 0) {
			return true;
		}
		boolean bpok = true;
		// Iterating over a copied array means that changes made to the map during the loop do not
		// disturb it. Every non-null breakpoint is tried, even after a failure.
		for (Breakpoint bp : fBreakpoints.values().toArray(new Breakpoint[fBreakpoints.size()])) {
			if (bp != null) {
				bpok = bp.restore(to) && bpok;
			}
		}
		return bpok;
	}
	
	protected boolean restoreLanguages(DebuggeeProcess to)
	{
		if (fLanguages == null || fLanguages.size() == 0) {
			return true;
		}
		boolean lok = true;
		// Unlike the breakpoint loop, this has no null check. A failed language request only
		// clears lok, and the loop moves on to the next language.
		for (Language lang : fLanguages.values().toArray(new Language[fLanguages.size()])) {
			try {
				lang.restore(to);
			} catch (EngineRequestException e) {
				lok = false;
			}
		}
		return lok;
	}
		
	protected boolean restoreMonitoredExpressions(DebuggeeProcess to)
	{
		if (fMonitoredExpressions == null || fMonitoredExpressions.size() == 0) {
			return true;
		}
		boolean meok = true;
		for (ExpressionBase expr : fMonitoredExpressions.values().toArray(new ExpressionBase[fMonitoredExpressions.size()])) {
			if (expr != null) {
				try {
					expr.restore(to);
				} catch (EngineRequestException e) {
					meok = false;
				}
			}
		}
		return meok;
	}
	
	/**
	 * Returns the first of the process's monitored expressions whose EPDC form testExpr.isSame
	 * matches, or null if none matches or the process has none.
	 */
	protected static ExpressionBase getMonitoredExpression(DebuggeeProcess activating, ECPMonitorExprBase testExpr)
	{
		ExpressionBase[] mons = activating.getMonitoredExpressions();
		if (mons == null)
			return null;
		for (int i=0; i<mons.length; i++) {
			if (mons[i] != null) {
				if (testExpr.isSame(mons[i].getEPDCMonitoredExpression()))
					return mons[i];
			}
		}
		return null;
	}
	
	protected boolean restoreExceptions(DebuggeeProcess to)
	{
		if (fExceptions == null || fExceptions.length == 0) {
			return true;
		}
		// The saved list must have as many entries as the target engine's list. If it does not,
		// nothing is changed and the method reports failure.
		if (fExceptions.length != to.getDebugEngine().getExceptions().length)
			return false;
		boolean eok = true;
		DebuggeeException[] newExceptions = new DebuggeeException[fExceptions.length];
		for (int i=0; i<fExceptions.length; i++) {
			// Rebinds each saved exception to the target engine. The whole array is installed
			// before the status request is sent, so a failed request still leaves the new array in
			// place.
			newExceptions[i] = new DebuggeeException(fExceptions[i], to.getDebugEngine());
		}
		to.getDebugEngine().setExceptions(newExceptions);
		try {
			to.getDebugEngine().changeExceptionStatus();
		} catch (EngineRequestException e) {
			eok = false;
		}
		return eok;
	}
	
	protected boolean restoreSpecialOptions(DebuggeeProcess to)
	{
		// A request goes to the engine only when the saved flag differs from the target's current
		// one.
		if (fHeapCheckEnabled != to.isHeapCheckEnabled()) {
			try {
				to.setHeapCheckEnabled(fHeapCheckEnabled);
			} catch (EngineRequestException e) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getFileName()
	{
		StringBuilder baseName = new StringBuilder();

		// Builds "<name>@<engine key><language mnemonic>.<version>.xml"; a language without a
		// mnemonic (0) adds none.
		String validFileName = PDTCoreUtils.getValidFileName(fDebuggeeProcess.getBasePgmProfileName());
		String uniqueEngineKey = fDebuggeeProcess.getEngineSession().getUniqueEngineKey();
		char languageMnemonic = Language.getLanguageMnemonic(fDebuggeeProcess.getDebugEngine().getDominantLanguage());
		String version = getSaveRestoreVersion().toString();

		baseName.append(validFileName).append('@')
		.append(uniqueEngineKey)
		.append(languageMnemonic == 0 ? "" : String.valueOf(languageMnemonic)).append('.')
		.append(version).append('.')
		.append("xml");
		return baseName.toString();
	}

	@Override
	public SaveRestoreVersion getSaveRestoreVersion() 
	{
		return new SaveRestoreVersion(MAJOR_VERSION, MINOR_VERSION, SERVICE_VERSION);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void readObjects(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// The read order must match the write order in writeObjects exactly: breakpoints,
		// monitors, exceptions, languages, then the heap-check flag.
		fBreakpoints = (TreeMap<Integer, Breakpoint>) in.readObject();
		fMonitoredExpressions = (TreeMap<Integer, ExpressionBase>) in.readObject();
		fExceptions = (DebuggeeException[]) in.readObject();
		fLanguages = (HashMap<Integer, Language>) in.readObject();
		fHeapCheckEnabled = in.readBoolean();
	}

	/**
	 * Writes the breakpoints to be saved in a profile (not those a workspace marker keeps), then
	 * the rest in the order readObjects reads it. The playback options are not written: the
	 * engine's replies they come in cannot be.
	 */
	@Override
	protected void writeObjects(ObjectOutputStream out) throws IOException
	{
		TreeMap<Integer, Breakpoint> breakpoints = new TreeMap<Integer, Breakpoint>();
		// Copying under the map's lock keeps the process from changing it during the filter. The
		// copy is keyed by breakpoint id.
		synchronized (fBreakpoints) {
			for (Breakpoint bp : fBreakpoints.values()) {
				if (bp.isSaveInProfile()) {
					breakpoints.put(bp.getId(), bp);
				}
			}
		}
		out.writeObject(breakpoints);
		out.writeObject(fMonitoredExpressions);
		out.writeObject(fExceptions);
		out.writeObject(fLanguages);
		out.writeBoolean(fHeapCheckEnabled);
	}
}
