/*
 * Represents the local machine as a host and starts a debug engine on it as a separate process,
 * choosing a platform code from the os.name property and building the command line from the
 * engine, product, connection and argument objects.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.connection.ConnectionInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class LocalHost extends Host
{

  /**
   * When setIP is true the address is set to the local host, and a failed lookup leaves it unset
   * without reporting an error.
   */
  LocalHost(boolean setIP)
  {
    super();
    if (setIP)
    {
      try
      {
        InetAddress localHost;
        localHost = InetAddress.getLocalHost();
        super.setAddress(localHost);
      }
      catch (UnknownHostException uhe)
      {
      }
    }
  }

  /**
   * A true result only means the process was launched, not that the engine started working.
   */
  public boolean loadEngine(EngineInfo engine, ProductInfo prod, ConnectionInfo conn, EngineArgs engArgs)
  {
    boolean engineLoaded = true;
    int os = 0;

    // platform codes: 6 = Windows, 5 = AIX, 0 = unsupported
    String osName = System.getProperty("os.name");
    if (osName == null)
      os = 0;
    else if (osName.startsWith("Win"))
      os = 6;
    else if (osName.startsWith("AIX"))
      os = 5;
    else
      os = 0;

    if (os == 0)
      return false;

    String[] cmdArray = engine.getCompleteInvocationCommand(prod, engArgs, conn, os);

    try
    {
      String[] envars = engArgs.getEngineEnvars();
      // Without engine variables the child process inherits this process's environment.
      if (envars == null)
        Runtime.getRuntime().exec(cmdArray);
      else
        Runtime.getRuntime().exec(cmdArray, envars);
    }
    catch (SecurityException e)
    {
      engineLoaded = false;
    }
    catch (IOException e)
    {
      engineLoaded = false;
    }
    return engineLoaded;
  }

  protected void doCleanupDetails()
  {

  }

}
