/*
 * Holds one file-list entry with its full name, base name, directory path and part id, and sorts
 * by full name.
 */
package com.ibm.debug.pdt.internal.core.util;

public class FileListItem implements Comparable<FileListItem>
{

  private String fFullName;
  private String fBaseName;
  private String fPath;
  private int fPartId;

  /**
   * Uses the name as both full and base name, with an empty path and part id zero.
   */
  public FileListItem(String fullName)
  {
    this.fFullName = fullName;
    this.fBaseName = fullName;
    this.fPath = "";
  }

  public FileListItem(String fullName, String baseName, int partId)
  {
    this.fFullName = fullName;
    this.fBaseName = baseName;
    this.fPartId = partId;
    int index = fullName.lastIndexOf("/"); //$NON-NLS-1$
    // The path is everything before the last "/": "src/util/a.c" gives "src/util", while "a.c" or
    // "/a.c" give an empty path.
    if (index > 0)
    {
      this.fPath = fullName.substring(0, index);
    }
    else
    {
      this.fPath = ""; //$NON-NLS-1$
    }
  }

  public String getLabel()
  {
    return this.fFullName;
  }

  public String getFullName()
  {
    return this.fFullName;
  }

  public String getBaseName()
  {
    return this.fBaseName;
  }

  public String getPath()
  {
    return this.fPath;
  }

  @Override
  public int compareTo(FileListItem o)
  {
    return this.fFullName.compareTo(o.getFullName());
  }

  public int getPartId()
  {
    return fPartId;
  }
}
