package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/**
 * The key is eventType plus deviceIp; enabled is not part of it.
 */
public class DeviceEvFwdConfiguration implements KeyComparable
{
   private boolean enabled;
   private int eventType;
   private String deviceIp;


   public DeviceEvFwdConfiguration()
   {
   }
   
   public DeviceEvFwdConfiguration(boolean enabled, int eventType, String deviceIp)
   {
      this.deviceIp = deviceIp;
      this.enabled = enabled;
      this.eventType = eventType;
   }


   @Override
   public DeviceEvFwdConfiguration clone()
   {
      // Built through the no-arg constructor, not super.clone(); all three fields are copied.
      DeviceEvFwdConfiguration cpy = new DeviceEvFwdConfiguration();
      
      cpy.deviceIp = this.deviceIp;
      cpy.enabled = this.enabled;
      cpy.eventType = this.eventType;
      
      return cpy;
   }


   /**
    * Compares the key fields (eventType + deviceIp: unique key)
    * 
    * @param entry
    */
   @Override
   public boolean keyEquals(KeyComparable entry)
   {
      DeviceEvFwdConfiguration otherEntry = (DeviceEvFwdConfiguration)entry;
      // Throws ClassCastException for other KeyComparable types; the other entry's deviceIp must
      // be non-null.
      return otherEntry.deviceIp.equals(this.deviceIp) && otherEntry.eventType == this.eventType;
   }

   /**
    * Compares all fields
    * 
    * @param obj
    */
   public  boolean equalsAllFields(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      if (obj == null)
      {
         return false;
      }
      if (getClass() != obj.getClass())
      {
         return false;
      }
      final DeviceEvFwdConfiguration other = (DeviceEvFwdConfiguration)obj;
      if (this.enabled != other.enabled)
      {
         return false;
      }
      if (this.eventType != other.eventType)
      {
         return false;
      }
      if (!Objects.equals(this.deviceIp, other.deviceIp))
      {
         return false;
      }
      return true;
   }

   /**
    * Compares the key fields (eventType + deviceIp: unique key)
    * 
    * @param obj
    */
   @Override
   public boolean equals(Object obj)
   {
      // Key comparison only, so two entries differing just in enabled are equal here.
      if (obj == null || getClass() != obj.getClass())
      {
         return false;
      }
      return keyEquals((DeviceEvFwdConfiguration)obj);
   }

   @Override
   public int hashCode()
   {
      int hash = 5;
      // Example: eventType 2, deviceIp null gives 5, then 117, then 2691; enabled is not part
      // of the key.
      hash = 23 * hash + this.eventType;
      hash = 23 * hash + Objects.hashCode(this.deviceIp);
      return hash;
   }

   /**
    * @return the enabled
    */
   public boolean isEnabled()
   {
      return enabled;
   }

   /**
    * @param enabled the enabled to set
    */
   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   /**
    * @return the eventType
    */
   public int getEventType()
   {
      return eventType;
   }

   /**
    * @param eventType the eventType to set
    */
   public void setEventType(int eventType)
   {
      this.eventType = eventType;
   }

   /**
    * @return the deviceIp
    */
   public String getDeviceIp()
   {
      return deviceIp;
   }

   /**
    * @param deviceIp the deviceIp to set
    */
   public void setDeviceIp(String deviceIp)
   {
      this.deviceIp = deviceIp;
   }   
}
