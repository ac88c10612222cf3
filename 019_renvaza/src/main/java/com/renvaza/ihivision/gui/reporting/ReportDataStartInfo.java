/*
 * Mirrors the two-way ReportDataStart union. Discriminator 0 means the start is given as a
 * TimeIntervalInfo before creation, and any other value means an absolute millisecond timestamp.
 * The Corba constructor, clone and getReportDataStart all branch on the same test, discriminator
 * == 0, so only one of the two value fields carries meaning at a time.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.ihivision.gui.scheduler.TimeIntervalInfo;
import com.renvaza.ihivision.model.corba.reporting.ReportDataStart;

/**
 * The Report Data start describes when the actual Report Data Interval starts
 *
 */
public class ReportDataStartInfo {

   /**
    * Starts non-null, so getReportDataStart, hashCode and equals can use it while the timestamp
    * branch is active.
    */
   private TimeIntervalInfo timeBeforeCreation = new TimeIntervalInfo();
   private long millisecondsTimestamp;
   private int discriminator;

   public ReportDataStartInfo() {
   }

   /**
    * start must not be null; only the field matching its discriminator is read.
    */
   public ReportDataStartInfo(ReportDataStart start) {
      this.discriminator = start.discriminator();

      if (discriminator == 0) {
         this.timeBeforeCreation = new TimeIntervalInfo(start.timeBeforeCreation());
      } else {
         this.millisecondsTimestamp = start.millisecondsTimestamp();
      }
   }

   /**
    * Copies only the active branch, and the inactive field in the copy keeps its default. equals
    * therefore matches the original only when the original's inactive field also held its default.
    */
   @Override
   public ReportDataStartInfo clone() {
      ReportDataStartInfo result = new ReportDataStartInfo();
      result.discriminator = this.discriminator;
      if (discriminator == 0) {
         result.timeBeforeCreation = this.timeBeforeCreation.clone();
      } else {
         result.millisecondsTimestamp = this.millisecondsTimestamp;
      }
      return result;
   }

   /**
    * @return the timeBeforeCreation
    */
   public TimeIntervalInfo getTimeBeforeCreation() {
      return timeBeforeCreation;
   }

   /**
    * @param timeBeforeCreation
    *           the timeBeforeCreation to set
    */
   public void setTimeBeforeCreation(TimeIntervalInfo timeBeforeCreation) {
      this.timeBeforeCreation = timeBeforeCreation;
   }

   /**
    * @return the millisecondsTimestamp
    */
   public long getMillisecondsTimestamp() {
      return millisecondsTimestamp;
   }

   /**
    * @param millisecondsTimestamp
    *           the millisecondsTimestamp to set
    */
   public void setMillisecondsTimestamp(long millisecondsTimestamp) {
      this.millisecondsTimestamp = millisecondsTimestamp;
   }

   /**
    * @return the discriminator
    */
   public int getDiscriminator() {
      return discriminator;
   }

   /**
    * @param discriminator
    *           the discriminator to set
    */
   public void setDiscriminator(int discriminator) {
      this.discriminator = discriminator;
   }

   public ReportDataStart getReportDataStart() {
      ReportDataStart result = new ReportDataStart();
      // The union is defaulted first, and then exactly one branch is set according to the
      // discriminator.
      result._default();

      if (discriminator == 0) {
         result.timeBeforeCreation(timeBeforeCreation.getTimeInterval());
      } else {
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
      ReportDataStartInfo other = (ReportDataStartInfo) obj;
      // Both value fields are compared regardless of which one the discriminator marks as active.
      if (discriminator != other.discriminator) {
         return false;
      }
      if (millisecondsTimestamp != other.millisecondsTimestamp) {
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
