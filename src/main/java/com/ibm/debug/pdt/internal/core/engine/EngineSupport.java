package com.ibm.debug.pdt.internal.core.engine;

import com.ibm.debug.pdt.internal.core.model.DebugEngine;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Helper class charged with retrieving the list of supported engines.
 */
public class EngineSupport
{
  // Cached list of supported engines
  private static EngineIdentifier[] fSupportedEngines = null;

  private static final EngineIdentifier[] EMPTYENGINES = new EngineIdentifier[0];

  /**
   * Constructor
   */
  public EngineSupport()
  {
    super();
  } //constructor


  /**
   * Read the extension registry to retrieve supported engines.
   *
   */
  private static EngineIdentifier[] getSupportedEnginesList()
  {
    IExtensionRegistry registry = Platform.getExtensionRegistry();
    // The extension point may be absent. In that case no engine is supported.
    IExtensionPoint extensionPoint = registry.getExtensionPoint("com.ibm.debug.pdt.core.enginesupport");

    if (extensionPoint == null)
      return EMPTYENGINES;

    IConfigurationElement[] elements = extensionPoint.getConfigurationElements();
    ArrayList<EngineIdentifier> supportedEngines = new ArrayList<EngineIdentifier>();

    for (IConfigurationElement element : elements)
    {
      try
      {
        // getAttribute returns null for a missing attribute, and parseShort throws
        // NumberFormatException for it. That entry is then skipped.
        short type     = Short.parseShort( element.getAttribute("type"));
        short os       = Short.parseShort( element.getAttribute("os"));
        short hardware = Short.parseShort( element.getAttribute("hw"));
        // A value that parses but is out of range throws IllegalArgumentException, which this
        // catch also handles.
        EngineIdentifier engine = new EngineIdentifier( type, os, hardware);
        supportedEngines.add( engine);
      }
      catch (IllegalArgumentException ex)
      {
        // entries with non-numeric or out-of-range attributes are skipped
      }
    }

    // An empty list yields the shared EMPTYENGINES array, which is non-null and so is cached like
    // any other result.
    if (supportedEngines.isEmpty())
      return EMPTYENGINES;
    else
      return supportedEngines.toArray( new EngineIdentifier[supportedEngines.size()]);
  }


  /**
   * Check whether the engine is supported via simple comparison with an
   * identifier in extension registry.
   *
   * @param engine
   * @return boolean - if engine is supported
   */
  public static boolean isEngineSupported( DebugEngine engine)
  {
    // do not support null mapper - should not be the case -  but make sure we dont mess up
    if (engine == null) return false;

    // get the specs of the engine that we are trying to load
    EngineIdentifier engineId = new EngineIdentifier( engine);

    // get list of supported engines
    if (fSupportedEngines == null)
    	fSupportedEngines = getSupportedEnginesList();

    // run through the supported engine list but stop when supported
    for (EngineIdentifier engineIdentifier : fSupportedEngines)
    {
      // The registry list is read once and reused. An engine is supported when it matches any
      // entry, with ANY fields acting as wildcards.
      if (engineId.equals(engineIdentifier)) return true;
    }
    return false;
  }
}
