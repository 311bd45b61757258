/*
 * Holds one entry of a function list: a demangled name split into a function part and its
 * enclosing class, a display label built from them, one source file name, an entry id and a debug
 * flag. The five-argument constructor runs parseFunction, which sets the name fields and label,
 * and then parseFileName, which sets the file fields. Items sort by that label through compareTo.
 */
package com.ibm.debug.pdt.internal.core.util;

public class EntryListItem implements Comparable<EntryListItem>
{

  private String fFullName;
  private String fFunctionName;
  private String fClassName;
  private String fDemangledName;

  private String fFileName;
  private String[] fFileList;

  private int fEntryId;

  private int fHasDebug;

  /**
   * Builds a placeholder item whose label and function name are the given message; the file fields
   * stay null and the entry id and debug flag stay zero.
   */
  public EntryListItem(String waitForEngineMsg)
  {
    this.fFullName = waitForEngineMsg;
    this.fFunctionName = this.fFullName;
    this.fClassName = "";
    this.fDemangledName = "";
  }

  public EntryListItem(String demangledname, String basename, String filename, int entryId,
      int hasDebug)
  {
    this.fEntryId = entryId;
    this.fHasDebug = hasDebug;
    this.fDemangledName = demangledname;
    parseFunction(demangledname, basename);
    parseFileName(filename);
  }

  public String getLabel()
  {
    return this.fFullName;
  }

  public String getFunctionName()
  {
    return this.fFunctionName;
  }

  public String getClassName()
  {
    return this.fClassName;
  }

  public String getFullName()
  {
    return this.fFullName;
  }

  public String getFunctionFileName()
  {
    return this.fFileName;
  }

  public String getOriginalName()
  {
    return this.fDemangledName;
  }

  @Override
  public int compareTo(EntryListItem o)
  {
    // Labels have the form function followed by class, so items order first by function text and
    // then by class.
    return this.fFullName.compareTo(o.getFullName());
  }

  /**
   * Parses a C++ demangled name, which returns a functionName and class name, where the function name
   * contains the parameters to the function. This is done by finding the last index of the "basename"
   * in the demangled name prepended by :: and followed by "(", and returning the name before and after
   * it. If the function name is not found, the full name is used for everything.
   */
  public void parseFunction(String demangledName, String basename)
  {
    // Example: demangledName "ns::Foo::bar(int)" with basename "bar" gives baseIndex 9; the two
    // characters before it are "::" and the next is "(", so the loop stops, giving function
    // "bar(int)", class "ns::Foo" and label "bar(int) --- ns::Foo".
    int baseIndex = -1;
    if (basename != null)
    {
      baseIndex = demangledName.lastIndexOf(basename);
    }

    int len = 0;
    boolean tryAgain = true;
    while (tryAgain)
    {
      // A match at position 0, 1 or 2 ends the search and is used as the split point without the
      // "::" and "(" checks; a null basename or no match leaves -1, so the whole name is used.
      if (baseIndex > 2)
      {
        if (demangledName.substring(baseIndex - 2, baseIndex).equals("::"))
        {
          len = basename.length();
          if (demangledName.length() > baseIndex + len
              && demangledName.substring(baseIndex + len, baseIndex + len + 1).equals("("))
          {
            tryAgain = false;
          }
        }
        if (tryAgain)
        {
          // Searches leftwards for an earlier occurrence until one passes both checks or none
          // remain.
          baseIndex = demangledName.lastIndexOf(basename, baseIndex - 1);
        }
      }
      else
      {
        tryAgain = false;
      }
    }

    if (baseIndex < 0)
    {
      this.fFunctionName = demangledName;
      this.fClassName = "";
      this.fFullName = demangledName;
    }
    else
    {
      this.fFunctionName = demangledName.substring(baseIndex);
      this.fClassName = demangledName.substring(0, baseIndex);
      if (this.fClassName != null && this.fClassName.endsWith("::"))
      {
        this.fClassName = this.fClassName.substring(0, this.fClassName.length() - 2);
      }
      if (this.fClassName != null && this.fClassName.length() > 0)
      {
        this.fFullName = this.fFunctionName + " --- " + this.fClassName;
      }
      else
      {
        this.fFullName = this.fFunctionName;
      }
    }
  }

  protected void parseFileName(String filename)
  {
    // Always stores a one-element file list, holding an empty string when no file name is given.
    if (filename == null || filename.length() == 0)
    {
      this.fFileName = "";
      fFileList = new String[1];
      this.fFileList[0] = "";
    }
    else
    {
      this.fFileName = filename;
      this.fFileList = new String[1];
      this.fFileList[0] = filename;
    }
  }

  public String[] getFileList()
  {
    return this.fFileList;
  }

  public int getEntryId()
  {
    return fEntryId;
  }

  public int hasDebug()
  {
    return fHasDebug;
  }

}
