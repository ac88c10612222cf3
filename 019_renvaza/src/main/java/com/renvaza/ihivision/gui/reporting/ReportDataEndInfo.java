/*
 * Mirrors the ReportDataEnd union as a GUI-side object whose int discriminator selects the active
 * representation. Value 0 means a time interval before creation, 1 a time interval after the start
 * time, and 2 an absolute millisecond timestamp. The Corba constructor fills only the selected
 * field, and getReportDataEnd writes only the selected branch back. The discriminator must
 * therefore be kept consistent with the field that carries the data.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.model.corba.reporting.ReportDataEnd;

/**
 * The Report Data End describes when the actual Report Data Interval ends
 *
 */
public class ReportDataEndInfo {
   /**
    * Both interval fields start as fresh TimeIntervalInfo objects, so clone, hashCode and equals
    * can use them even while another branch is active.
    */
   private TimeIntervalInfo timeBeforeCreation = new TimeIntervalInfo();
   private TimeIntervalInfo timeAfterStartTime = new TimeIntervalInfo();
   private long millisecondsTimestamp;
   private int discriminator;
   
   public ReportDataEndInfo(){
   }
   
   /**
    * data must not be null. A discriminator outside 0 to 2 is stored but fills no field, leaving
    * every value at its default.
    */
   public ReportDataEndInfo(ReportDataEnd data){
      this.discriminator = data.discriminator();
      
      if(discriminator == 0){
         this.timeBeforeCreation = new TimeIntervalInfo(data.timeBeforeCreation());
      }else if(discriminator == 1){
         this.timeAfterStartTime = new TimeIntervalInfo(data.timeAfterStartTime());
      }else if(discriminator == 2){
         this.millisecondsTimestamp = data.millisecondsTimestamp();
      }
   }

   /**
    * @return the timeBeforeCreation
    */
   public TimeIntervalInfo getTimeBeforeCreation() {
      return timeBeforeCreation;
   }

   /**
    * @param timeBeforeCreation the timeBeforeCreation to set
    */
   public void setTimeBeforeCreation(TimeIntervalInfo timeBeforeCreation) {
      this.timeBeforeCreation = timeBeforeCreation;
   }

   /**
    * @return the timeAfterStartTime
    */
   public TimeIntervalInfo getTimeAfterStartTime() {
      return timeAfterStartTime;
   }

   /**
    * @param timeAfterStartTime the timeAfterStartTime to set
    */
   public void setTimeAfterStartTime(TimeIntervalInfo timeAfterStartTime) {
      this.timeAfterStartTime = timeAfterStartTime;
   }

   /**
    * @return the discriminator
    */
   public int getDiscriminator() {
      return discriminator;
   }

   /**
    * @param discriminator the discriminator to set
    */
   public void setDiscriminator(int discriminator) {
      this.discriminator = discriminator;
   }

   /**
    * @return the millisecondsTimestamp
    */
   public long getMillisecondsTimestamp() {
      return millisecondsTimestamp;
   }

   /**
    * @param millisecondsTimestamp the millisecondsTimestamp to set
    */
   public void setMillisecondsTimestamp(long millisecondsTimestamp) {
      this.millisecondsTimestamp = millisecondsTimestamp;
   }
   
   /**
    * (non-Javadoc)
    *
    * @see java.lang.Object#clone()
    */
   @Override
   public ReportDataEndInfo clone() {
      ReportDataEndInfo result = new ReportDataEndInfo();
      
      // Both intervals are cloned rather than shared, so editing the copy leaves the original
      // unchanged. A null interval set through a setter would make this throw
      // NullPointerException.
      result.timeBeforeCreation = this.timeBeforeCreation.clone();
      result.timeAfterStartTime = this.timeAfterStartTime.clone();
      result.discriminator = this.discriminator;
      result.millisecondsTimestamp = this.millisecondsTimestamp;
      
      return result;
   }
   
   public ReportDataEnd getReportDataEnd(){
      ReportDataEnd result = new ReportDataEnd();
      // The union is defaulted first, and then exactly one branch setter decides which member is
      // active.
      result._default();
      
      // Any discriminator other than 0 or 1, including an out-of-range value the constructor
      // ignored, is written as the millisecondsTimestamp branch.
      if(discriminator == 0){
         result.timeBeforeCreation(timeBeforeCreation.getTimeInterval());
      }else if(discriminator == 1){
         result.timeAfterStartTime(timeAfterStartTime.getTimeInterval());
      }else{
         result.millisecondsTimestamp(millisecondsTimestamp);
      }
      return result;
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
      result = prime * result + discriminator;
      result = prime * result + (int) (millisecondsTimestamp ^ (millisecondsTimestamp >>> 32));
      result = prime * result + ((timeAfterStartTime == null) ? 0 : timeAfterStartTime.hashCode());
      result = prime * result + ((timeBeforeCreation == null) ? 0 : timeBeforeCreation.hashCode());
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
      ReportDataEndInfo other = (ReportDataEndInfo) obj;
      // All fields take part, including those of inactive branches. Two ends with the same
      // discriminator still differ if an unused field was changed through a setter.
      if (discriminator != other.discriminator) {
         return false;
      }
      if (millisecondsTimestamp != other.millisecondsTimestamp) {
         return false;
      }
      if (timeAfterStartTime == null) {
         if (other.timeAfterStartTime != null) {
            return false;
         }
      } else if (!timeAfterStartTime.equals(other.timeAfterStartTime)) {
         return false;
      }
      if (timeBeforeCreation == null) {
         if (other.timeBeforeCreation != null) {
            return false;
         }
      } else if (!timeBeforeCreation.equals(other.timeBeforeCreation)) {
         return false;
      }
      return true;
   }

   
}
