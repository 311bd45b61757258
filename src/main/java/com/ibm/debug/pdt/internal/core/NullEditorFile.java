/*
 * Editor file with no source text: loading does nothing, and every source line and the file itself
 * come back null. It counts as local unless the view file's engine session is a debug tool, and it
 * takes its line range from the view file only when that view file is verified.
 */
package com.ibm.debug.pdt.internal.core;

import com.ibm.debug.pdt.internal.core.model.ViewFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class NullEditorFile extends AbstractEditorFile
{
  private boolean fFileLocal = true;
  
  public NullEditorFile(ViewFile viewFile)
  {
    super(viewFile);
    
    if (viewFile.getEngineSession().isDebugTool())
    {
      fFileLocal = false;
    }
    
    // Check if our viewfile is verified
    if (viewFile.isVerified())
    {
      // use the whole viewfile range for now
      fFileStartLine = fViewFile.getFirstLineNumber();
      fFileEndLine = fViewFile.getLastLineNumber();
    }
  }
  
  @Override
  public boolean isFileLocal()
  {
    return fFileLocal;
  }
  
  @Override
  void loadFile()
  {  
  }

  @Override
  String getSourceLine(int line)
  {  
    return null;
  }

  @Override
  public IFile getFile() throws CoreException
  {
    return null;
  }
}
