/*
 * Pairs a ReportDataInfo with a BaseTriggerInfo under a schedule ID and converts to and from
 * ReportScheduleCorba by wrapping or unwrapping both parts. It offers three levels of comparison:
 * keyEquals by scheduleID only, equals over ID, data definition and trigger, and dataEquals.
 * dataEquals compares the data interval, trigger start time and interval, and report name of two
 * different instances. clone, getReportScheduleCorba and dataEquals dereference the parts, so they
 * need dataDefinition and schedulingTrigger to be set.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.ihivision.gui.scheduler.BaseTriggerInfo;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;

/**
 * The Report Schedule combines a Report Data and a Trigger.
 * 
 *
 */
public class ReportScheduleInfo implements KeyComparable {
   /**
    * This field is public as well as exposed through accessors, and it is the only field keyEquals
    * compares.
    */
   public long scheduleID = 0;
   private ReportDataInfo dataDefinition = null;
   private BaseTriggerInfo schedulingTrigger = null;

   public ReportScheduleInfo() {

   }

   /**
    * Builds new wrapper objects for both Corba parts; corbaData must not be null.
    */
   public ReportScheduleInfo(ReportScheduleCorba corbaData) {
      this.scheduleID = corbaData.scheduleID;
      this.dataDefinition = new ReportDataInfo(corbaData.reportData);
      this.schedulingTrigger = new BaseTriggerInfo(corbaData.schedulingTrigger);
   }

   /**
    * @return the scheduleID
    */
   public long getScheduleID() {
      return scheduleID;
   }

   /**
    * @param scheduleID
    *           the scheduleID to set
    */
   public void setScheduleID(long scheduleID) {
      this.scheduleID = scheduleID;
   }

   /**
    * @return the dataDefinition
    */
   public ReportDataInfo getDataDefinition() {
      return dataDefinition;
   }

   /**
    * @param dataDefinition
    *           the dataDefinition to set
    */
   public void setDataDefinition(ReportDataInfo dataDefinition) {
      this.dataDefinition = dataDefinition;
   }

   /**
    * @return the schedulingTrigger
    */
   public BaseTriggerInfo getSchedulingTrigger() {
      return schedulingTrigger;
   }

   /**
    * @param schedulingTrigger
    *           the schedulingTrigger to set
    */
   public void setSchedulingTrigger(BaseTriggerInfo schedulingTrigger) {
      this.schedulingTrigger = schedulingTrigger;
   }

   /**
    * (non-Javadoc)
    * 
    * @see java.lang.Object#clone()
    */
   @Override
   public ReportScheduleInfo clone() {
      ReportScheduleInfo result = new ReportScheduleInfo();

      result.scheduleID = this.scheduleID;
      // The data definition is shared with the original while the trigger is cloned. Edits to the
      // copy's ReportDataInfo therefore show up in the original, but trigger edits do not.
      result.dataDefinition = this.dataDefinition;
      result.schedulingTrigger = this.schedulingTrigger.clone();

      return result;
   }

   public ReportScheduleCorba getReportScheduleCorba() {
      // Each part converts itself, so a null data definition or trigger throws
      // NullPointerException here.
      return new ReportScheduleCorba(scheduleID, dataDefinition.getReportDataCorba(),
            schedulingTrigger.getTrigger());
   }

   /**
    * (non-Javadoc)
    * 
    * @see com.renvaza.common.utils.KeyComparable#keyEquals(com.renvaza.common.utils.KeyComparable)
    */
   @Override
   public boolean keyEquals(KeyComparable object) {
      // A foreign type or a null argument is caught and reported as false.
      try {
         // Konvertierung auf dieses Objekt
         ReportScheduleInfo comparable = (ReportScheduleInfo) object;

         if (this.scheduleID != comparable.scheduleID) {
            return false;
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * (non-Javadoc)
    *
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((dataDefinition == null) ? 0 : dataDefinition.hashCode());
      result = prime * result + (int) (scheduleID ^ (scheduleID >>> 32));
      result = prime * result + ((schedulingTrigger == null) ? 0 : schedulingTrigger.hashCode());
      return result;
   }

   /**
    * (non-Javadoc)
    *
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      ReportScheduleInfo other = (ReportScheduleInfo) obj;
      if (dataDefinition == null) {
         if (other.dataDefinition != null) {
            return false;
         }
      } else if (!dataDefinition.equals(other.dataDefinition)) {
         return false;
      }
      if (scheduleID != other.scheduleID) {
         return false;
      }
      if (schedulingTrigger == null) {
         if (other.schedulingTrigger != null) {
            return false;
         }
      } else if (!schedulingTrigger.equals(other.schedulingTrigger)) {
         return false;
      }
      return true;
   }

   /**
    * This method compares the data interval, the trigger start time and interval and the report name of two
    * schedules. The same instance is never considered data-equal to itself.
    * @param obj - The other schedule info object
    * @return true if the other schedule has the same data
    */
   public boolean dataEquals(Object obj) {
      // Because of this identity check, scanning a collection for a data twin of one of its own
      // elements never matches the element itself.
      if (obj == this) {
         return false;
      }
      if (obj == null) {
         return false;
      }
      // Past this check both schedules are dereferenced without null checks. A missing data
      // definition or trigger on either side throws NullPointerException instead of returning
      // false.
      if (getClass() != obj.getClass()) {
         return false;
      }
      //Konvertieren
      ReportScheduleInfo other = (ReportScheduleInfo) obj;
      //Vergleichen
      if (getDataDefinition().getDataInterval() == null) {
         if (other.getDataDefinition().getDataInterval() != null) {
            return false;
         }
      } else if (!getDataDefinition().getDataInterval().equals(other.getDataDefinition().getDataInterval())) {
         return false;
      }

      // Schedule IDs and the other trigger fields play no part, so two stored schedules with
      // different IDs can still be data-equal.
      if (schedulingTrigger.getStartTime() != other.schedulingTrigger.getStartTime()) {
         return false;
      }
      if (schedulingTrigger.getInterval() == null) {
         if (other.schedulingTrigger.getInterval() != null) {
            return false;
         }
      } else if (!schedulingTrigger.getInterval().equals(other.schedulingTrigger.getInterval())) {
         return false;
      }
      // Report names are compared null-safely, and two null names count as equal.
      if (getDataDefinition().getReportName() == null) {
         if (other.getDataDefinition().getReportName() != null) {
            return false;
         }
      } else if (!getDataDefinition().getReportName().equals(other.getDataDefinition().getReportName())) {
         return false;
      }
      //Gleich
      return true;
   }
}
