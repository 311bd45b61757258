/*
 * Saves and loads a subclass's debugger settings as a Java object stream in a file, with a version
 * check at both ends. write opens a ModelObjectOutputStream tagged with fVersion and passes it to
 * writeObjects. read opens a ModelObjectInputStream expecting the same version and passes it to
 * readObjects, and only a readObjects that returns normally sets fReadComplete. The subclass's two
 * methods must read exactly what the other wrote, in the same order. A shared deleter, independent
 * of any instance, removes every file in the plug-in's profiles folder.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.IDebuggerProfileDeleter;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.eclipse.core.runtime.IStatus;

/**
 * A profile of saved debugger settings, kept in a file as a Java object stream. The stream starts
 * with the profile's version; a profile reads only a stream of its own version. Subclasses write
 * and read their data in {@link #writeObjects(ObjectOutputStream)} and
 * {@link #readObjects(ObjectInputStream)}.
 */
public abstract class DebuggerPersistentProfile implements Serializable
{
  /**
   * This is the fixed serialization identity of the class; changing it makes Java serialization
   * reject instances written with the old value.
   */
  private static final long serialVersionUID = 20090815L;

  /**
   * Deletes the profiles saved in the plug-in's profiles folder.
   */
  private static final IDebuggerProfileDeleter DEFAULT_DELETER = new IDebuggerProfileDeleter()
  {
    @Override
    public void deleteAllSavedDebuggerProfiles()
    {
      // listFiles returns null when the folder does not exist or cannot be listed, and the check
      // below treats that as nothing to delete.
      File[] profiles = PDTCoreUtils.getProfileSaveRestorePath().toFile().listFiles();
      if (profiles == null)
      {
        // no profiles folder yet
        return;
      }
      for (File profile : profiles)
      {
        // Subfolders are left alone. A file that cannot be deleted is logged as a warning and the
        // loop goes on, so one file that stays does not stop the others from being deleted.
        if (profile.isFile() && !profile.delete())
        {
          PDTCoreUtils.logString(DebuggerPersistentProfile.class.getName(), "Cannot delete profile " + profile, IStatus.WARNING); //$NON-NLS-1$
        }
      }
    }
  };

  /**
   * The version written with the profile and expected when it is read.
   */
  private final int fVersion;

  /**
   * Set once a read has gone through the whole profile.
   */
  private transient boolean fReadComplete = false;

  /**
   * @param version the profile's version
   */
  protected DebuggerPersistentProfile(int version)
  {
    fVersion = version;
  }

  /**
   * @return the deleter of the profiles saved in the plug-in's profiles folder
   */
  public static IDebuggerProfileDeleter getDefaultDeleter()
  {
    return DEFAULT_DELETER;
  }

  /**
   * Writes this profile to the file, replacing its contents.
   * 
   * @param fileName the profile file
   * @throws IOException if the file cannot be written
   */
  public void write(String fileName) throws IOException
  {
    // Opening the FileOutputStream truncates the file, so a writeObjects that throws partway
    // leaves only what it wrote before failing.
    ObjectOutputStream out = new ModelObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)), fVersion);
    try
    {
      writeObjects(out);
    }
    finally
    {
      // Closing flushes the buffered bytes to the file; it runs even when writeObjects throws, and
      // that exception is then passed on to the caller.
      out.close();
    }
  }

  /**
   * Reads this profile from the file. {@link #isReadComplete()} tells whether the whole profile was
   * read.
   * 
   * @param fileName the profile file
   * @throws java.io.FileNotFoundException if there is no such file
   * @throws ModelObjectInputStream.VersionException if the file holds another version of the
   *         profile
   * @throws ClassNotFoundException if the file holds objects of unknown classes
   * @throws IOException if the file cannot be read
   */
  public void read(String fileName) throws IOException, ClassNotFoundException, ModelObjectInputStream.VersionException
  {
    // Cleared first, so a read that throws (a missing file, a version mismatch, a bad object)
    // leaves isReadComplete false even after an earlier successful read.
    fReadComplete = false;
    InputStream in = new BufferedInputStream(new FileInputStream(fileName));
    try
    {
      // The object stream is built inside the try, so the file is still closed if building it
      // throws.
      readObjects(new ModelObjectInputStream(in, fVersion));
      // Reached only when readObjects returns normally.
      fReadComplete = true;
    }
    finally
    {
      in.close();
    }
  }

  /**
   * @return true if the last read went through the whole profile
   */
  public boolean isReadComplete()
  {
    return fReadComplete;
  }

  /**
   * Writes the profile's data, in the order {@link #readObjects(ObjectInputStream)} reads it.
   */
  protected abstract void writeObjects(ObjectOutputStream out) throws IOException;

  /**
   * Reads the profile's data, in the order {@link #writeObjects(ObjectOutputStream)} wrote it.
   */
  protected abstract void readObjects(ObjectInputStream in) throws IOException, ClassNotFoundException;
}
