package com.ibm.debug.pdt.internal.core.engine;

import com.ibm.debug.pdt.internal.core.model.DebugEngine;

/**
 * Identifier that can be used to determine whether debug engine is supported.
 */
public class EngineIdentifier
{
  /**
   * ANY (-1) is the lowest value set accepts. In equals, a field that holds ANY on either side
   * matches any value.
   */
  public static final short ANY = -1;

  private short fEngineType = 0x0000;
  private short fPlatformOS = 0x0000;
  private short  fPlatformHW = 0x0000;

  /**
   * Constructor if the engine session is not available (but the
   * values are).
   *
   * @param engineType
   * @param platformOS
   * @param platformHW
   */
  public EngineIdentifier( short engineType, short platformOS, short platformHW)
    throws IllegalArgumentException
  {
    set( engineType, platformOS, platformHW);
  }


  /**
   * Constructor using the engine session.
   *
   * @param engine
   */
  public EngineIdentifier( DebugEngine engine)
    throws IllegalArgumentException, NullPointerException
  {
	if (engine == null) throw new NullPointerException();
	  
    { // need (short) here because engine session returns int
      { 
        // The session returns ints. The short cast keeps only the low 16 bits, so 65535 becomes -1
        // (ANY) before the range check.
        int engineType = engine.getEngineID();
        int platformOS = engine.getEngineSession().getEngineOS();
        int platformHW = engine.getEngineSession().getEngineHardware();
      
        set((short) engineType, (short) platformOS, (short) platformHW);
      }
    }
  }

  
  /**
   * Helper for constructor.
   * @param engineType
   * @param platformOS
   * @param platformHW
   */
  protected void set( short engineType, short platformOS, short platformHW)
    throws IllegalArgumentException
  {
    // Allowed ranges are engine type -1..11, OS -1..13 and hardware -1..10. Fields are stored one
    // by one, so a later failure leaves the earlier fields already set.
    if (engineType < ANY || engineType >= 0x000C) throw new IllegalArgumentException();
    fEngineType = engineType;
     
    if (platformOS < ANY || platformOS >= 0x000E) throw new IllegalArgumentException();
    fPlatformOS = platformOS; 
    if (platformHW < ANY || platformHW >= 0x000B)  throw new IllegalArgumentException();
    fPlatformHW = platformHW;
  }


  public short getEngineType()
  {
    return fEngineType;
  }


  public short getPlatformHW()
  {
    return fPlatformHW;
  }


  public short getPlatformOS()
  {
    return fPlatformOS;
  }

  
  /**
   * A field is compared only when neither side holds ANY. Two identifiers that are all ANY equal
   * every identifier.
   */
  public boolean equals(Object obj)
  {
    if (obj == null)           return false;
    if (obj == this)           return true;
    if (!(obj instanceof EngineIdentifier)) return false;
    EngineIdentifier engine = (EngineIdentifier)obj;
    // test each field
    if (fEngineType != ANY && engine.getEngineType() != ANY)
      if (fEngineType != engine.getEngineType()) return false;
      
    if (fPlatformOS != ANY && engine.getPlatformOS() != ANY)
      if (fPlatformOS != engine.getPlatformOS()) return false;
      
    if (fPlatformHW != ANY && engine.getPlatformHW() != ANY)
      if (fPlatformHW != engine.getPlatformHW()) return false;
    
    return true;
  }

  
  public int hashCode()
  {
    return super.hashCode() + fEngineType + fPlatformHW + fPlatformOS; 
  }
}
