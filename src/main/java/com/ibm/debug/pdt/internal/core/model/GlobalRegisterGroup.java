/*
 * Wraps one register-group reply from the engine, exposing its id and name, and carries a default
 * flag that starts false.
 */
package com.ibm.debug.pdt.internal.core.model;

import com.ibm.debug.pdt.internal.epdc.ERepGetRegistersGroups;

class GlobalRegisterGroup extends DebugModelObject
{
   private ERepGetRegistersGroups _group;
   
   GlobalRegisterGroup(ERepGetRegistersGroups group, DebugEngine de)
   {
      super(de);
      _group = group;
   }
   
   public int getGroupID()   
   {
      return _group.getGroupID();
   }
   
   public String getGroupName()
   {
      return _group.getGroupName();
   }
   
   /**
    * Package-private and one-way: nothing here clears the flag once set.
    */
   void setDefault()
   {
      _isDefault = true;
   }
   
   public boolean isDefault()
   {
      return _isDefault;
   }
   
   protected void doCleanupDetails()
   {   
   }
   
   private boolean _isDefault = false;
   
}
