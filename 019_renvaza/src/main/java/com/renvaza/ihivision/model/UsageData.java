/*
 * Stores named usage values as strings in a map, with an id and the whole map exposed through
 * plain getters and setters for Hibernate. Single entries are read and written through
 * synchronized methods, while getValue and the map accessors are not synchronized.
 * incrementUsageData builds on getUsageData and setUsageData to keep string counters.
 */
package com.renvaza.ihivision.model;

import java.util.HashMap;
import java.util.Map;

public class UsageData
{

   ///////////////////////////////////////////////////////////////////////////////////////////////
   // Members
   ///////////////////////////////////////////////////////////////////////////////////////////////

   private long usageDataId = 0;
   /**
    * Each entry is wrapped in a Value holder, and setUsageData always puts a new holder instead of
    * changing the old one.
    */
   private Map<String, Value> usageDataEntry = new HashMap<String, Value>();
   

   public static class Value
   {
      public String value;
      public Value()
      {
      }
      public Value(String value)
      {
         this.value = value;
      }
   }

   
   ///////////////////////////////////////////////////////////////////////////////////////////////
   // Hibernate
   ///////////////////////////////////////////////////////////////////////////////////////////////

   /** get method for Hibernate */
   public long getUsageDataId()
   {
      return usageDataId;
   }

   /** set method for Hibernate */
   public void setUsageDataId(long usageDataId)
   {
      this.usageDataId = usageDataId;
   }


   public Map<String, Value> getUsageDataEntry()
   {
      return this.usageDataEntry;
   }

   public void setUsageDataEntry(Map<String, Value> usageDataEntry)
   {
      this.usageDataEntry = usageDataEntry;
   }


   ///////////////////////////////////////////////////////////////////////////////////////////////
   // get methods
   ///////////////////////////////////////////////////////////////////////////////////////////////

   public Value getValue(String key)
   {
      return this.usageDataEntry.get(key);
   }

   public synchronized String getUsageData(String key)
   {
   	Value v = usageDataEntry.get(key);
      // Returns null both for a missing key and for a key whose holder contains null.
      return v == null ? null : v.value;
   }
   
   
   ///////////////////////////////////////////////////////////////////////////////////////////////
   // modify methods
   ///////////////////////////////////////////////////////////////////////////////////////////////

   public synchronized void setUsageData(String key, String value)
   {
   	usageDataEntry.put(key, new Value(value));
   }

   public synchronized void incrementUsageData(String key)
   {
   	// This call to a synchronized method from a synchronized method works because Java monitors
   	// are reentrant for the same object.
   	String v = getUsageData(key);
   	if (v == null)
   	{
   		// A missing key starts at "1", so the first increment counts one use.
   		usageDataEntry.put(key, new Value("1"));
   	}
   	else
   	{
   		long count = 0;
   		try
   		{
   			// If the stored text is not a number, count stays 0 and the entry becomes "1"; for
   			// example "abc" becomes "1", while "41" becomes "42".
   			count = Long.parseLong(v);
   		} catch (NumberFormatException e) {}
   		setUsageData(key, String.valueOf(count + 1));
   	}
   }

}
