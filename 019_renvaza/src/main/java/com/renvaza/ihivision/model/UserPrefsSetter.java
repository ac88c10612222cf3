package com.renvaza.ihivision.model;

import java.util.List;
import java.util.Vector;

/**
 * Sets the icon configuration defaults of the user prefs; the add methods do nothing by default.
 */
public class UserPrefsSetter
{

   /** set the icon configuration defaults for all illustrations */
   public void setIconConfigurationV31(UserPrefs userPrefs, String snmpPsmModuleId)
   {
      // Ignores snmpPsmModuleId and replaces any existing table with an empty list. The version
      // methods are hooks that can be overridden.
      setEmptyIconConfiguration(userPrefs);
   }


   /** add icon configurations for all illustrations empty list by default */
   public void addIconConfigurationV41(UserPrefs userPrefs, String snmpPsmModuleId)
   {
   
   }


   /** add icon configurations for all illustrations empty list by default */
   public void addIconConfigurationV44(UserPrefs userPrefs, String snmpPsmModuleId)
   {
   
   }


   /** add icon configurations for all illustrations empty list by default */
   public void addIconConfigurationV51(UserPrefs userPrefs, String vendor)
   {

   }

   /** add icon configurations for all illustrations empty list by default */
   public void addIconConfigurationV60(UserPrefs userPrefs, String vendor)
   {
   }


   /** add icon configurations for all illustrations empty list by default */
   public void addIconConfigurationV80(UserPrefs userPrefs, String vendor)
   {
   }


   /** add icon configurations for all illustrations empty list by default */
   public void addIconConfigurationV82(UserPrefs userPrefs, String vendor)
   {
   }



   /**
    * set an empty icon configuration as default for all illustrations - empty list by default
    * 
    * Sets the PROPERTY_ICONCONFIGURATION_TABLE_BASE table of user prefs
    */
   protected void setEmptyIconConfiguration(UserPrefs userPrefs)
   {
      userPrefs.setTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, getEmptyIconConfigurationList(),
         IconConfiguration.class);
   }


   /**
    * add an icon configuration for all illustrations - empty list by default
    * 
    * Sets the PROPERTY_ICONCONFIGURATION_TABLE_BASE table of user prefs
    */
   protected void addIconConfigurationList(UserPrefs userPrefs, List<IconConfiguration> addList)
   {
      // The current table is read through the static UserPrefs.getTable, not from the userPrefs
      // argument. It is then written into userPrefs with addList appended, and duplicates are not
      // filtered.
      List<IconConfiguration> iconList = UserPrefs.getTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, IconConfiguration.class);
      iconList.addAll(addList);
      userPrefs.setTable(UserPrefs.PROPERTY_ICONCONFIGURATION_TABLE_BASE, iconList, IconConfiguration.class);
   }


   /** return an empty icon configuration list */
   protected List<IconConfiguration> getEmptyIconConfigurationList()
   {
      // Returns a new Vector on each call, so callers may add to it without touching any other
      // list.
      return new Vector<IconConfiguration>();
   }

}
