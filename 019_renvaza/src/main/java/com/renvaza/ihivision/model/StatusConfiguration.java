package com.renvaza.ihivision.model;

import com.renvaza.common.utils.collectionstuff.StringList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class StatusConfiguration extends AbstractPersistable
{
   /**
    * An instance of this class just has a value <CODE>status</CODE> and a
    * value <CODE>statusReason</CODE>.
    */
   public static class Status
   {
      public Status(int status, String statusReason)
      {
         this.status = status;
         this.statusReason = statusReason;
      }

      public int status;

      public String statusReason;
   }

   /**
    * Status without a reason, returned when no entry matches.
    */
   private static final Status MS_NO_STATUS_REASON = new Status(0, "");
   
   /**
    * StatusConfiguration-Identifier in Database.
    */
   private long statusConfigurationId = 0;
   
   /**
    * Liste von StatusConfigEntries.
    */
   private List<StatusConfigEntry> statusConfigEntryList = new Vector<StatusConfigEntry>();
   
   /**
    * Diese StatusConfiguration ist eine DefaultConfiguration.
    */
   private boolean defaultConfiguration;

   /**
    * Constructor. Initialises an empty StatusConfiguration which is non default.
    * @see StatusConfiguration#StatusConfiguration(boolean)
    */
   public StatusConfiguration()
   {
      this(false);
   }
   
   /**
    * Constructor. Initialises an empty StatusConfiguration with the given
    * default-value.
    * @param isDefaultConfig If this config is a default config.
    */
   public StatusConfiguration(boolean isDefaultConfig)
   {
      defaultConfiguration = isDefaultConfig;
   }

   /**
    * Creates a clone of this StatusConfiguration with cloned entries.
    * @return a clone.
    */
   public Object clone()
   {
      // The no-arg constructor leaves statusConfigurationId at 0, so the clone has no database id;
      // entries are cloned, so editing them leaves this configuration unchanged.
      StatusConfiguration sc = new StatusConfiguration();
      Iterator iter = statusConfigEntryList.iterator();
      while (iter.hasNext())
         sc.statusConfigEntryList.add((StatusConfigEntry) ((StatusConfigEntry) iter.next()).clone());
      sc.defaultConfiguration = defaultConfiguration;
      return sc;
   }

   //**************************************************************************
   // method for ModelStatus
   //**************************************************************************
   /**
    * Berechnet den ModelStatus fuer einen Wert anhand dieser
    * StatusConfiguration.
    * @param value Wert zum Pruefen.
    * @param pt WErt-zugehoeriger PropertyType.
    * @return calculated Status for the given value.
    */
   public Status calcStatus(Object value, PropertyType pt)
   {
      if (pt.isList())
      {
         boolean hasOtherValue = false;
         // In the list branch the value must be a String holding the list; any other type fails
         // the cast.
         StringList list = new StringList((String) value);

         List refValueList = new ArrayList();
         for (StatusConfigEntry sce : statusConfigEntryList)
         {
            String refValue = sce.getRefValue();
            if (!refValue.equals("OTHER_VALUE"))
               refValueList.add(refValue);
         }

         // An empty list never sets hasOtherValue, so an OTHER_VALUE entry with operator 8 matches
         // it.
         for (Iterator iterator = list.iterator(); iterator.hasNext();)
         {
            String val = (String) iterator.next();
            if (!refValueList.contains(val))
               hasOtherValue = true;
         }

         int status = 0;
         List sceReasonWarningList = new ArrayList();
         List sceReasonErrorList = new ArrayList();
         for (StatusConfigEntry sce : statusConfigEntryList)
         {
            String refValue = sce.getRefValue();
            if (refValue.equals("OTHER_VALUE"))
            {
               // An OTHER_VALUE entry looks at the list as a whole: operator 7 matches when at
               // least one element has no explicit entry, operator 8 when every element has one.
               if ((sce.getOperator() == 7 && hasOtherValue)
                  || (sce.getOperator() == 8 && !hasOtherValue))
               {
                  int newStatus = ModelStatus.calcWorstCaseStatus(status, sce.getStatus());
                  if (newStatus != status)
                     status = newStatus;
                  // The check uses the accumulated status, not the entry's own status, so once
                  // status has reached 4, every later matching entry is collected as an error
                  // reason, whatever status it carries.
                  if (status == 3)
                     sceReasonWarningList.add(sce);
                  else if (status == 4)
                     sceReasonErrorList.add(sce);
               }
            }
            else
            {
               // Operator 7 matches when the list contains this entry's refValue, operator 8 when
               // it does not; other operators never match in the list branch.
               if ((sce.getOperator() == 7 && list.contains(refValue))
                  || (sce.getOperator() == 8 && !list.contains(refValue)))
               {
                  int newStatus = ModelStatus.calcWorstCaseStatus(status, sce.getStatus());
                  if (newStatus != status)
                     status = newStatus;
                  if (status == 3)
                     sceReasonWarningList.add(sce);
                  else if (status == 4)
                     sceReasonErrorList.add(sce);
               }
            }
         }
         // Only one group is reported: error reasons if any were collected, otherwise warning
         // reasons.
         List sceReasonList = sceReasonErrorList;
         if (sceReasonList.isEmpty())
            sceReasonList = sceReasonWarningList;
         String reason = "";
         if (!sceReasonList.isEmpty())
         {
            for (StatusConfigEntry sceReason : ((List<StatusConfigEntry>) sceReasonList))
               reason += ", " + sceReason.getStatusReason(pt);
         }
         return new Status(status, reason);

      } // if (pt.isList())
      // For non-list values the first entry whose condition holds decides, so the order of the
      // entries is significant.
      for (StatusConfigEntry statusConfigEntry : statusConfigEntryList)
      {
         if (statusConfigEntry.conditionIsTrue(value))
            return new Status(statusConfigEntry.getStatus(), statusConfigEntry.getStatusReason(pt));
      }
      // The same instance is returned every time, so callers must not change its public fields.
      return MS_NO_STATUS_REASON;
   }
   
   //**************************************************************************
   // getters and setters
   //**************************************************************************
   /**
    * Getter for statusConfigEntryList.
    * @return statusConfigEntryList.
    */
   public List<StatusConfigEntry> getStatusConfigEntryList()
   {
      // The live list is returned; changes made by the caller change this configuration.
      return statusConfigEntryList;
   }

   /**
    * Setter for statusConfigEntryList.
    * @param statusConfigEntryList statusConfigEntryList.
    */
   public void setStatusConfigEntryList(List<StatusConfigEntry> statusConfigEntryList)
   {
      // The given list is stored as is, not copied.
      this.statusConfigEntryList = statusConfigEntryList;
   }
   
   //**************************************************************************
   // other methods
   //**************************************************************************
   /**
    * get specific StatusConfigEntry for refValue.
    * @param refValue RefValue for StatusConfigEntry to return.
    * @return this one StatusConfigEntry or null if there is no such Entry.
    */
   public StatusConfigEntry getStatusConfigEntry(String refValue)
   {
      for (StatusConfigEntry sce : statusConfigEntryList)
      {
         // The first entry with a matching refValue is returned; refValue must not be null.
         if (refValue.equals(sce.getRefValue()))
            return sce;
      }
      return null;
   }

   /**
    * Erzeugt eine Default-StatusConfiguration aus der PropertyType Vorgabe
    * bzw. einer Default-Konfiguration abhaengig vom PropertyType.
    */
   public void buildDefaultStatusConfig(PropertyType propertyType)
   {
      // A null type returns before anything is cleared, so the existing entries remain.
      if (propertyType == null)
         return;

      statusConfigEntryList.clear();
      StatusConfiguration dsc = propertyType.getDefaultStatusConfiguration();
      // Entries from the type's default configuration are recreated through the model factory
      // rather than shared, so later edits here do not touch that configuration.
      if (dsc != null && dsc.hasEntries())
      {
         List<StatusConfigEntry> dscel = dsc.getStatusConfigEntryList();
         for (StatusConfigEntry dsce : dscel)
            add(HiVisionModel.instance().newStatusConfigEntry(dsce.getRefValue(),
                  dsce.getOperator(), dsce.getStatus()));
      }
      else // HiVision-Defaults
      {
         // These labels are tested before the type checks, so they take precedence even for string
         // types; when no branch applies, the list is left empty.
         if (propertyType.getLabel().equals("PSM_REF_CONF") ||
            propertyType.getLabel().equals("PSM_CONF_SIGNATURE"))
         {
            // special defaults for the reference configuration and its signature
            add(HiVisionModel.instance().newStatusConfigEntry("", 1, 2));
            add(HiVisionModel.instance().newStatusConfigEntry("", 2, 3));
         }
         else if (propertyType.isStringType())
         {
            add(HiVisionModel.instance().newStatusConfigEntry("", 1, 2));
            add(HiVisionModel.instance().newStatusConfigEntry("", 2, 2));
         }
         else if (propertyType.isEnumType())
         {
            List<EnumType> enumTypeList = propertyType.getEnumTypeList();
            for (EnumType enumType : enumTypeList)
               add(HiVisionModel.instance().newStatusConfigEntry(enumType.getName(), 1, 2));
         }
         else if (propertyType.isNumberType())
         {
            add(HiVisionModel.instance().newStatusConfigEntry("1", 5, 2));
            add(HiVisionModel.instance().newStatusConfigEntry("2", 5, 2));
            add(HiVisionModel.instance().newStatusConfigEntry("2", 4, 2));
         }
         else if (propertyType.isList())
         {
            add(HiVisionModel.instance().newStatusConfigEntry("OTHER_VALUE", 7, 2));
         }
      }
   }
   
   /**
    * Add a StatusConfigEntry.
    * @param statusConfigEntry statusConfigEntry.
    */
   public void add(StatusConfigEntry statusConfigEntry)
   {
      statusConfigEntryList.add(statusConfigEntry);
   }
   
   /**
    * Remove a StatusConfigEntry.
    * @param statusConfigEntry statusConfigEntry.
    */
   public void remove(StatusConfigEntry statusConfigEntry)
   {
      statusConfigEntryList.remove(statusConfigEntry);
   }
   
   //**************************************************************************
   // generische functions
   //**************************************************************************
   
   /**
    * Generate a String which contains the information of this instance of this
    * StatusConfiguration.
    * Attributes are:
    *    DefaultConfiguration:
    * It calls method toPrintableString() for every member object.
    * @see #toPrintableString(String)
    * @return String with the instance values.
    */
   public String toPrintableString()
   {
      return toPrintableString("\n");
   }
   
   /**
    * Generate a String which contains the information of this instance of this
    * StatusConfiguration.
    * Attributes are:
    *    DefaultConfiguration:
    * It calls method toPrintableString() for every member object.
    * @param separator Separated to divide entries.
    * @see #toPrintableString(String, int)
    * @return String with the instance values.
    */
   public String toPrintableString(String separator)
   {
      return toPrintableString(separator, 0);
   }
   
   /**
    * Generate a String which contains the information of this instance of this
    * StatusConfiguration beginning with <code>init</code> spaces for a leading.
    * Attributes are:
    *    DefaultConfiguration:
    * It calls method toPrintableString() for every member object.
    * @param separator Separated to divide entries.
    * @param init Count of spaces for a leading.
    * @see #toPrintableString(String)
    * @return String with the instance values.
    */
   public String toPrintableString(String separator, int init)
   {
      StringBuilder ret = new StringBuilder();
      String start = new String();
      for (int i = 0; i < init; i++)
         start += " ";
      
      ret.append(start).append("StatusConfiguration:").append("DefaultConfiguration: ").append(
         defaultConfiguration).append(separator);
      
      List<String> list = new Vector<String>();
      Hashtable<String, StatusConfigEntry> hashtable = new Hashtable<String, StatusConfigEntry>();
      
      // Entries are keyed by refValue, so for a duplicated refValue the last entry is printed once
      // per occurrence. A null refValue fails in the Hashtable.
      for (StatusConfigEntry sce : statusConfigEntryList)
      {
         hashtable.put(sce.getRefValue(), sce);
         list.add(sce.getRefValue());
      }
      
      // Sorting by refValue makes the output independent of entry order; with init 3 every line
      // starts with three spaces.
      Collections.sort(list);
      
      for (String key : list)
         ret.append(start).append(hashtable.get(key).toPrintableString()).append(separator);
         
      return ret.toString();
   }

   /**
    * Generate a String which contains describes this StatusConfiguration.
    * @return a translatable String.
    */
   public String toTranslatableString(PropertyType pt)
   {
      StringBuilder ret = new StringBuilder();
      for (StatusConfigEntry statusConfigEntryList1 : statusConfigEntryList)
      {
         // Separators go only between entries, so there is no leading ", " here.
         if (ret.length() > 0)
            ret.append(", ");
         ret.append(statusConfigEntryList1.toTranslatableString(pt));
      }
      return ret.toString();
   }
   
   /**
    * Wenigstens einen sce aufweisen ?
    * @return true wenn ja.
    */
   public boolean hasEntries()
   {
      return !statusConfigEntryList.isEmpty();
   }
   
   /**
    * isDefaultConfiguration.
    * @return true wenn ja.
    */
   public boolean isDefaultConfiguration()
   {
      return defaultConfiguration;
   }
   
   /**
    * set isDefaultConfiguration.
    * @param isDefaultConfig Value.
    */
   public void setDefaultConfiguration(boolean isDefaultConfig)
   {
      defaultConfiguration = isDefaultConfig;
   }
   
   /**
    * @return statusConfigurationId.
    */
   public long getStatusConfigurationId()
   {
      return statusConfigurationId;
   }
   
   /**
    * The database id is stored as statusConfigurationId.
    */
   public long getDbId()
   {
      return getStatusConfigurationId();
   }

   public void setDbId(long dbId)
   {
      statusConfigurationId = dbId;
   }
   
   /**
    * check all values in StatusConfiguration
    * @param statusConfig The configuration to compare
    */
   public boolean isSameConfiguration(StatusConfiguration statusConfig)
   {
      // The comparison is by position, so the same entries in a different order count as
      // different; defaultConfiguration and the database id are not compared.
      List<StatusConfigEntry> otherList = statusConfig.getStatusConfigEntryList();
      if(statusConfigEntryList.size() != otherList.size())
      {
         return false;
      }
      
      for (int i = 0; i < statusConfigEntryList.size(); i++ ) 
      {
         StatusConfigEntry sce1 = statusConfigEntryList.get(i);
         StatusConfigEntry sce2 = otherList.get(i);
         if(!sce1.getRefValue().equals(sce2.getRefValue()))
         {
           return false; 
         }
         if(sce1.getOperator() != sce2.getOperator())
         {
            return false;
         }
         if(sce1.getStatus() != sce2.getStatus())
         {
            return false;
         }
      }
      return true;
   }
   
   /**
    * takes the values from StatusConfiguration
    * @param statusConfig The configuration to take the values from
    */
   public boolean setConfiguration(StatusConfiguration statusConfig)
   {
     List<StatusConfigEntry> otherList = statusConfig.getStatusConfigEntryList();
     // If the sizes differ, nothing is copied and false is returned; entries are never added or
     // removed here.
     if(statusConfigEntryList.size() != otherList.size())
     {
        return false;
     }
     
     for (int i = 0; i < statusConfigEntryList.size(); i++ ) 
     {
        StatusConfigEntry sce1 = statusConfigEntryList.get(i);
        StatusConfigEntry sce2 = otherList.get(i);
        // Values are copied into the existing entries position by position; the entry objects
        // themselves, defaultConfiguration and the id stay as they were.
        sce1.setRefValue(sce2.getRefValue());
        sce1.setOperator(sce2.getOperator());
        sce1.setStatus(sce2.getStatus());         
     }
     return true;
   }
   
   public void clearStatusConfigList()
   {
      this.statusConfigEntryList.clear();
   }

}
