/*
 * Records where a device's display name comes from, as a Type, together with the name and an
 * optional translated form. The Type constructor fills a fixed default name key. toString prefers
 * the translated name when it is not empty, and keyEquals treats two entries as the same key when
 * their types match.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

public class DeviceNameInfo implements KeyComparable
{
   public enum Type { NO, DNS, HOSTS_FILE, DEVICE_SYS_NAME, DEVICE_SYS_LOCATION, DEVICE_SYS_CONTACT }
   
   Type type;
   String name = "";
   String translatedName = ""; // shown by toString() instead of name when not empty

   public DeviceNameInfo()
   {
   }


   public DeviceNameInfo(Type type)
   {
      this.type = type;
      // Fills name from the type, e.g. DNS gives "DNS_NAME" and NO gives an empty string.
      setName();
   }


   public Type getType()
   {
      return type;
   }


   public void setType(Type type)
   {
      this.type = type;
   }


   public String getName()
   {
      return name;
   }


   public void setName(String name)
   {
      this.name = name;
   }


   public void setTranslatedName(String translatedName)
   {
      this.translatedName = translatedName;
   }


   @Override
   public String toString()
   {
      return translatedName.length() > 0 ? translatedName : name;
   }
   
   /**
    * set a default name for the given type.
    */
   private void setName()
   {
      // NO falls through to the default branch and gets an empty name. Each of the other five
      // types gets its own fixed key.
      switch (type)
      {
         case DNS:
            name = "DNS_NAME";
            break;
         case DEVICE_SYS_CONTACT:
            name = "SYSTEM_CONTACT";
            break;
         case DEVICE_SYS_LOCATION:
            name = "SYSTEM_LOCATION";
            break;
         case DEVICE_SYS_NAME:
            name = "SYSTEM_NAME";
            break;
         case HOSTS_FILE:
            name = "HOST_NAME";
            break;
         default:
            name = "";
            break;
      }
   }

   @Override
   public boolean keyEquals(KeyComparable entry)
   {
      DeviceNameInfo other = (DeviceNameInfo)entry;
      // Only the type is compared, so two entries with different names share a key.
      return this.type == other.type;
   }

   public boolean equalsForUnitTests(Object other)
   {
      if (this == other)
         return true;
      if (other == null)
         return false;
      if (getClass() != other.getClass())
         return false;
      // Compares name and type only, so translatedName is not part of the check.
      final DeviceNameInfo objOther = (DeviceNameInfo)other;
      if (!Objects.equals(this.name, objOther.name))
         return false;
      if (this.type != objOther.type)
         return false;
      return true;
   }



   @Override
   public Object clone()
   {
      // Copies type and name only. The copy's translatedName stays empty, so its toString shows
      // name.
      DeviceNameInfo cpy = new DeviceNameInfo();

      cpy.type = this.type;
      cpy.name = this.name;
      
      return cpy;
   }


}
