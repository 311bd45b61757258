/*
 * Parses a reply that lists job names and dumps them. The constructor reads a count and, when the
 * count is nonzero, an offset where the names are stored back to back as EStdString entries.
 * getJobNames converts these to Java strings, both for callers and for writeEPDC.
 */
package com.ibm.debug.pdt.internal.epdc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ERepJobsListGet extends EPDC_Reply
{
  /**
   * Remains empty when the count is zero; in that case the offset field after the count is not
   * read.
   */
  private EStdString[] _jobNames = EMPTYESTDSTRINGS;

  ERepJobsListGet(byte[] byteBuffer, DataInputStream dataInputStream, EPDC_EngineSession engineSession) throws IOException
  {
    super(byteBuffer, dataInputStream, engineSession);

    int numberOfJobs = dataInputStream.readInt();

    if (numberOfJobs == 0)
    {
      return;
    }

    _jobNames = new EStdString[numberOfJobs];

    // One stream serves all the names, and each EStdString read advances it to the next name.
    OffsetDataInputStream offsetDataInputStream = new OffsetDataInputStream(byteBuffer, dataInputStream.readInt());

    for (int i = 0; i < numberOfJobs; i++)
    {
      _jobNames[i] = new EStdString(offsetDataInputStream, engineSession);
    }
  }

  public String[] getJobNames()
  {
    // Builds a new String array on each call, so callers can change it without touching the parsed
    // names; a null entry stays null.
    String[] jobNames = new String[_jobNames.length];

    for (int i = 0; i < _jobNames.length; i++)
    {
      if (_jobNames[i] != null)
      {
        jobNames[i] = _jobNames[i].toString();
      }
    }

    return jobNames;
  }

  @Override
  public void writeEPDC(DataOutputStream dataOutputStream) throws IOException
  {
    String[] jobs = getJobNames();
    if (jobs != null)
    {
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Num_Jobs", jobs.length); //$NON-NLS-1$

      EPDC_DumpUtils.beginStructure(dataOutputStream, "Job_Names"); //$NON-NLS-1$
      for (int i = 0; i < jobs.length; i++)
      {
        EPDC_DumpUtils.writeVariable(dataOutputStream, "Index[" + i + "]", jobs[i]); //$NON-NLS-1$ //$NON-NLS-2$
      }

      EPDC_DumpUtils.endStructure(dataOutputStream);
    }
    else
    {
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Num_Jobs", 0); //$NON-NLS-1$
      EPDC_DumpUtils.writeVariable(dataOutputStream, "Job_Names", "NULL"); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  @Override
  public String getDescription()
  {
    return "Get list of jobs"; //$NON-NLS-1$
  }
}
