/*
 * Holds one debuggee exception's filter states as ints, where the getters treat only 1 as enabled:
 * current (starting from the engine's reported status), pending (the user's choice) and default.
 * setEnable changes only the pending state. commitPendingStateChange copies pending into current.
 * saveAsDefault copies pending into default and stores it in configuration-scope preferences keyed
 * by exception name, so the first constructor of a later session picks it up.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.core.preferences.PreferenceCoreConstants;
import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;
import com.ibm.debug.pdt.internal.epdc.ERepGetExceptions;

import java.io.Serializable;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

public class DebuggeeException extends DebugModelObject implements Serializable {

   private int _currentState;
   private int _pendingState;
   private int _defaultState;
   private ERepGetExceptions _excp;
   
   private static final long serialVersionUID =20050307L;

   /**
    * All three states start from the status the engine reported; a debugger default saved for this
    * exception's name (see saveAsDefault) replaces it as the default and pending state.
    */
   DebuggeeException(ERepGetExceptions excp, DebugEngine engine) {
      super(engine);
      this._excp = excp;
      int exceptionStatus = excp.getExceptionStatus();
      this._currentState = exceptionStatus;
      // The null fallback means an exception with no saved entry keeps the engine's status.
      String saved = getDebuggerDefaults().get(getName(), null);
      // Boolean.parseBoolean is true only for "true" in any case, so any other saved text becomes
      // 0.
      this._defaultState = (saved == null) ? exceptionStatus : (Boolean.parseBoolean(saved) ? 1 : 0);
      this._pendingState = _defaultState;
   }

   /**
    * The debugger's default exception states, by exception name.
    */
   private static IEclipsePreferences getDebuggerDefaults() {
      // The node path joins the core qualifier and the exceptions-default key with a slash.
      return ConfigurationScope.INSTANCE.getNode(PreferenceCoreConstants.PREF_CORE_QUALIFIER + '/' + PreferenceCoreConstants.PREF_EXCEPTIONS_DEFAULT);
   }

   /**
    * Makes the pending state this exception's default, also for the debugger's later sessions.
    */
   void saveAsDefault() {
      _defaultState = _pendingState;
      IEclipsePreferences defaults = getDebuggerDefaults();
      // Stored as a boolean, so only a pending state of 1 saves true.
      defaults.putBoolean(getName(), getPendingEnabled());
      try {
         // flush writes the node to its backing store; if that fails the error is only logged, and
         // the in-memory default and preference value stay changed.
         defaults.flush();
      } catch (BackingStoreException e) {
         PDTCoreUtils.logError(e);
      }
   }

   /**
    * Copies all three states for another engine; the ERepGetExceptions reference is shared, not
    * duplicated.
    */
   DebuggeeException(DebuggeeException exception, DebugEngine debugEngine)
   {
       super(debugEngine);
       _currentState = exception._currentState;
       _defaultState = exception._defaultState;
       _pendingState = exception._pendingState;
       _excp         = exception._excp;
   }

   /**
    * Takes the states as given, with no preference lookup.
    */
   DebuggeeException(int currentState, int defaultState, int pendingState,
           ERepGetExceptions excp, DebugEngine debugEngine) {
       super(debugEngine);
       _currentState = currentState;
       _defaultState = defaultState;
       _pendingState = pendingState;
       _excp = excp;
   }

   public String getName() {
      return _excp.getExceptionName();
   }
   
   public boolean getDefaultEnabled() {
   // Any value other than 1 reads as disabled.
   if (_defaultState == 1)
      return true;
   else
      return false;
   }
   
   public boolean getPendingEnabled() { 
   if (_pendingState == 1)
      return true;
   return false;
   }
   public boolean isEnabled() {
   if (_currentState == 1)
      return true;
   else
      return false;
   }

   public void setEnable(boolean enable) {
   if (enable)
      _pendingState = 1;
   else
      _pendingState = 0;
   }
   
   public void setDefaultEnabled(boolean enable) {
   if (enable)
      _defaultState = 1;
   else
      _defaultState = 0;   
   }

   /**
    * Returns the raw int, unlike getPendingEnabled.
    */
   int getPendingState() {
      return _pendingState;
   
   }

   /**
    * Until this runs, isEnabled keeps reporting the earlier state even after setEnable.
    */
   void commitPendingStateChange() {
      _currentState = _pendingState;
   }
   
   protected ERepGetExceptions getException() {
   return _excp;
   
   }
   
   protected void doCleanupDetails() {
   }

}
