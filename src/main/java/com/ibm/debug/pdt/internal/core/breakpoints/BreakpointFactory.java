/*
 * Builds breakpoint model objects for a debuggee process. Each create method passes the process,
 * the ECPBreakpoint change item and the property map straight to one concrete constructor and
 * returns the result under a broader type: LocationBreakpoint for address, entry, line and macro
 * breakpoints, and EventBreakpoint for watchpoints, module-load and occurrence breakpoints. The
 * factory keeps no state, so one instance can serve any number of calls in any order, and every
 * call yields a new object.
 */
package com.ibm.debug.pdt.internal.core.breakpoints;

import com.ibm.debug.pdt.internal.core.model.AddressBreakpoint;
import com.ibm.debug.pdt.internal.core.model.DebuggeeProcess;
import com.ibm.debug.pdt.internal.core.model.EnhancedWatchpoint;
import com.ibm.debug.pdt.internal.core.model.EntryBreakpoint;
import com.ibm.debug.pdt.internal.core.model.EventBreakpoint;
import com.ibm.debug.pdt.internal.core.model.LineBreakpoint;
import com.ibm.debug.pdt.internal.core.model.LocationBreakpoint;
import com.ibm.debug.pdt.internal.core.model.MacroBreakpoint;
import com.ibm.debug.pdt.internal.core.model.ModuleLoadBreakpoint;
import com.ibm.debug.pdt.internal.core.model.OccurrenceBreakpoint;
import com.ibm.debug.pdt.internal.core.model.Watchpoint;
import com.ibm.debug.pdt.internal.epdc.ECPBreakpoint;

import java.util.Map;

/**
 *
 * The <code>BreakpointFactory</code> implementation creates the
 * appropriate Breakpoint subclass based on the type of breakpoint to
 * be created.
 */
public class BreakpointFactory 
{
    /**
     * The class has no fields, so construction does nothing beyond Object's own setup.
     */
    public BreakpointFactory()
    {
        super();
    }

    /**
     * Callers receive only the LocationBreakpoint view, so code that needs
     * AddressBreakpoint-specific members must cast.
     */
    public LocationBreakpoint createAddressBreakpoint(DebuggeeProcess debuggeeProcess,
                                                      ECPBreakpoint bkptChgItem,
                                                      Map<Integer, Object> properties)
    {
        return new AddressBreakpoint(debuggeeProcess, bkptChgItem, properties);
    }

   /**
    * Enhanced watchpoints come back as EventBreakpoint, the same declared type as plain
    * watchpoints from createWatchpoint, so callers can tell them apart only with a type check.
    */
   public EventBreakpoint createEnhancedWatchpoint(DebuggeeProcess debuggeeProcess,
                                                   ECPBreakpoint bkptChgItem,
                                                   Map<Integer, Object> properties)
   {
       return new EnhancedWatchpoint(debuggeeProcess, bkptChgItem, properties);
   }

    public LocationBreakpoint createEntryBreakpoint(DebuggeeProcess debuggeeProcess,
                                                    ECPBreakpoint bkptChgItem,
                                                    Map<Integer, Object> properties)
    {
        return new EntryBreakpoint(debuggeeProcess, bkptChgItem, properties);
    }

    public LocationBreakpoint createLineBreakpoint(DebuggeeProcess debuggeeProcess,
                                                   ECPBreakpoint bkptChgItem,
                                                   Map<Integer, Object> properties)
    {
        return new LineBreakpoint(debuggeeProcess, bkptChgItem, properties);
    }

    public LocationBreakpoint createMacroBreakpoint(DebuggeeProcess debuggeeProcess,
                                                    ECPBreakpoint bkptChgItem,
                                                    Map<Integer, Object> properties)
    {
        return new MacroBreakpoint(debuggeeProcess, bkptChgItem, properties);
    }

    public EventBreakpoint createWatchpoint(DebuggeeProcess debuggeeProcess,
                                            ECPBreakpoint bkptChgItem,
                                            Map<Integer, Object> properties)
    {
        return new Watchpoint(debuggeeProcess, bkptChgItem, properties);
    }
    
    /**
     * This is the only factory method with an extra argument: runToEntry goes unchanged to the
     * ModuleLoadBreakpoint constructor, which decides what it does.
     */
    public EventBreakpoint createModuleLoadBreakpoint(DebuggeeProcess debuggeeProcess,
                                                      ECPBreakpoint bkptChgItem,
                                                      Map<Integer, Object> properties,
                                                      boolean runToEntry)
    {
        return new ModuleLoadBreakpoint(debuggeeProcess, bkptChgItem, properties, runToEntry);
    }
    
    /**
     * The map type is written fully qualified here, but it is the same java.util.Map imported
     * above, so the signature matches the other methods.
     */
    public EventBreakpoint createOccurrenceBreakpoint(DebuggeeProcess debuggeeProcess,
    												  ECPBreakpoint bkptChgItem,
    										          java.util.Map<Integer, Object> properties)
	{
    	return new OccurrenceBreakpoint(debuggeeProcess, bkptChgItem, properties);
	}
}
