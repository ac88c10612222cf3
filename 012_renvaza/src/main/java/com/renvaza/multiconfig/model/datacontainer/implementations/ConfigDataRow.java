/*
 * Specializes the map-backed row for ConfigVariable elements. It can push changed values into
 * another row, matching elements by variable name, and it renders the row as quoted name/value
 * pairs for debugging.
 */
package com.renvaza.multiconfig.model.datacontainer.implementations;

import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;

/**
 * Collection for ConfigData as a row of ConfigVariables.
 */
public class ConfigDataRow<ConfigData extends ConfigVariable> extends DataContainerRow<ConfigData>
{
   /**
    * Only target elements stored under the same varName are touched, and source elements with no
    * match are skipped. Elements that are already equal are left alone, so their dirty flag stays
    * as it was. Changed elements are updated in place rather than replaced, and the method returns
    * true if at least one value changed.
    */
   @Override
   public boolean copyConfigDataTo(RowDataContainer<? extends ConfigData > target)
   {
      boolean modified = false;
      for (ConfigData srcData : getElementIterable())
      {
         ConfigData targetData = target.getConfigData(srcData.varName);
         if (targetData != null && !targetData.equals(srcData))
         {
            modified = true;
            targetData.varValue = srcData.varValue;
            targetData.isDirty = true;
         }
      }
      return modified;
   }


   @Override
   public String toDebugString()
   {
      StringBuilder b = new StringBuilder();

      // Starting with an empty separator avoids a leading comma; two elements give "a"=="1",
      // "b"=="2".
      String separator = "";
      for (ConfigData elem : getElementIterable())
      {
         b.append(separator);
         separator = ", ";
         
         b.append('"').append(elem.varName).append('"').append("==").append('"').append(elem.varValue).append('"');
      }
      return b.toString();
   }
}
