package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.ViewFile;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;

/**
 * An editor file whose source lines come from an underlying file editor file.
 */
public class MixedEditorFile extends AbstractEditorFile
{
  private FileEditorFile fSourceEditorFile;
  
  public MixedEditorFile(ViewFile viewFile, Object sourceFile)
  {
    super(viewFile);

    // Only IFile and LocalFileStorage are handled. For any other type, fSourceEditorFile stays
    // null.
    if (sourceFile instanceof IFile)
    {
      fSourceEditorFile = new EFSEditorFile(viewFile, (IFile)sourceFile, false);
    }
    else if (sourceFile instanceof LocalFileStorage)
    {
      // Passing false for useCopy means getFile on this source never links a copy.
      fSourceEditorFile = new LocalEditorFile(viewFile, (LocalFileStorage)sourceFile, false);
    }
    
    determineName();
    
    // Use the whole range of the viewfile for now
    fFileStartLine = fViewFile.getFirstLineNumber();
    fFileEndLine = fViewFile.getLastLineNumber();
  }

  @Override
  public boolean isFileLocal()
  {
    return true;
  }

  void loadFile() throws IOException, CoreException
  {
    fSourceEditorFile.loadFile();
  }

  public synchronized int loadLines(int lowerline, int upperline)
  {
    // Load the entire source file at once rather than
    // only the requested lines.
    fSourceEditorFile.loadLines(fSourceEditorFile.getFileStartLine(), fSourceEditorFile.getFileEndLine());
    return super.loadLines(lowerline, upperline);
  }

  String getSourceLine(int line)
  {
    return fSourceEditorFile.getSourceLine(line);
  }

  public void close()
  {
    fSourceEditorFile.close();
  }

  public IFile getFile()
  {
    // No workspace file is exposed, and isTempCopy always reports false.
    return null;
  }

  public boolean isTempCopy()
  {
    return false;
  }  
}
