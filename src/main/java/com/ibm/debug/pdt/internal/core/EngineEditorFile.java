/*
 * Serves source text from an engine view file instead of a local file. The line range is the view
 * file's first to last line, and each line's text is fetched from the engine with the view's
 * prefix cut off. If a copy was requested, getFile writes the view file's text once into the
 * target's view file cache and caches that IFile. It tags the file with session properties, marks
 * it as a temporary copy and loads its breakpoints.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.EngineRequestException;
import com.ibm.debug.pdt.internal.core.model.Line;
import com.ibm.debug.pdt.internal.core.model.ViewFile;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Represents a file whose text is supplied by the engine: the lines of the view file itself.
 */
public class EngineEditorFile extends AbstractEditorFile
{
    /**
     * Whether getFile should produce a workspace copy; when false, getFile returns the cached
     * fFile, which this class never sets.
     */
    private boolean fUseCopy;

    public EngineEditorFile(ViewFile viewFile, boolean useCopy)
    {
        super(viewFile);
        fUseCopy = useCopy;
        determineName();
    }

    /**
     * The text comes from the engine, so the file is never local.
     */
    @Override
    public boolean isFileLocal()
    {
        return false;
    }

    /**
     * The file covers the view file's whole range of lines.
     */
    @Override
    void loadFile()
    {
        fFileStartLine = fViewFile.getFirstLineNumber();
        fFileEndLine = fViewFile.getLastLineNumber();
    }

    /**
     * Returns the engine's text of the line without its prefix, or null.
     */
    @Override
    String getSourceLine(int targetLine)
    {
        // A line number outside what the view file holds gives a null Line and so a null result.
        Line line = fViewFile.getLine(targetLine);
        if (line == null)
        {
            return null;
        }
        // The prefix length of the view file is cut from the front of the engine's text.
        return line.getTextNoPrefix(fViewFile.getPrefixLength(), fViewFile.getEngineSession());
    }

    /**
     * When a copy is used, the engine's text is written once to a temporary file in the target's
     * view file cache, below the part, view and file IDs, and is deleted when the file is closed.
     * Without a copy there is no workspace file.
     */
    @Override
    public IFile getFile() throws CoreException
    {
        // The copy is made on the first call only; later calls return the cached fFile.
        if (fFile == null && fUseCopy)
        {
            IFolder viewFileFolder = getDebugTarget().getViewFileCache();
            // For part 3, view 1, file 7 and base name "src/prog.cbl", the path is
            // "3/1/7/prog.cbl" under the cache folder; lastSegment drops the directories of the
            // base name.
            IPath path = new Path(Integer.toString(fViewFile.getPart().getId()))
                .append(Integer.toString(fViewFile.getView().getId()))
                .append(Integer.toString(fViewFile.getId()))
                .append(new Path(fBaseName).lastSegment());
            IFile file = viewFileFolder.getFile(path);
            // A file already in the cache is reused, not rewritten.
            if (!file.exists())
            {
                // The parent folders are made first, since creating a file needs its parent to
                // exist.
                PDTCoreUtils.mkDir((IFolder) file.getParent());
                try
                {
                    file.create(fViewFile.getInputStream(), true, null);
                }
                catch (EngineRequestException | IOException e)
                {
                    // Engine and I/O failures are turned into a CoreException that keeps the
                    // original as its cause.
                    throw new CoreException(new Status(IStatus.ERROR, "com.ibm.debug.pdt.core", e.getMessage(), e)); //$NON-NLS-1$
                }
                // ViewFile.getInputStream writes UTF-8
                file.setCharset("UTF-8", null); //$NON-NLS-1$
            }
            // The session properties are set even on a reused file, so a lookup from the file
            // finds this view file.
            file.setSessionProperty(ViewFile.VIEWFILE_KEY, fViewFile);
            file.setSessionProperty(ViewFile.VIEWFILE_ENGINESUPPLIED_KEY, Boolean.TRUE);
            fFile = file;
            setTempCopy(true);
            // Breakpoints are loaded only after fFile is assigned and the file is marked as a
            // temporary copy.
            loadBreakpoints();
        }
        return fFile;
    }
}
