/*
 * Converts scheduler TimeInterval values, a count plus a unit code, into seconds or into absolute
 * times. getSecondsFromTimeInterval uses fixed unit lengths, while computeBeforeTime and
 * computeAfterTime shift a caller-supplied Calendar by the interval with calendar arithmetic and
 * return its epoch milliseconds. getTimeUnit maps an integer unit code back to its TimeUnit
 * constant.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;

import java.util.Calendar;

public class TimeIntervalUtils {
   public static long getSecondsFromTimeInterval(TimeInterval timeInterval) {
      // secondsPerUnit stays 0 for a unit code not listed below, so an unknown unit yields 0
      // seconds.
      long secondsPerUnit = 0, timeIntervalValue = timeInterval.value;
      switch (timeInterval.unit.value()) {
         case TimeUnit._TU_SECONDS:
            secondsPerUnit = 1;
            break;
         case TimeUnit._TU_MINUTES:
            secondsPerUnit = 60 * 1;
            break;
         case TimeUnit._TU_HOURS:
            secondsPerUnit = (long) 60 * 60;
            break;
         case TimeUnit._TU_DAYS:
            secondsPerUnit = (long) 60 * 60 * 24;
            break;
         case TimeUnit._TU_WEEKS:
            secondsPerUnit = (long) 60 * 60 * 24 * 7;
            break;
         case TimeUnit._TU_MONTHS:
            // Months and years use fixed lengths of 30 and 365 days, unlike the calendar-based
            // methods below.
            secondsPerUnit = (long) 60 * 60 * 24 * 30;
            break;
         case TimeUnit._TU_YEARS:
            secondsPerUnit = (long) 60 * 60 * 24 * 365;
            break;
      }
      // Example: 2 weeks gives 2 * 604800 = 1209600 seconds; 3 months gives 3 * 2592000 = 7776000.
      return timeIntervalValue * secondsPerUnit;
   }

   /**
    * Changes the passed Calendar in place, so a caller that needs the original time must pass a
    * copy. Month and year steps follow Calendar.add rules, so one month back from the 31st lands
    * on the last day of the shorter month.
    */
   public static long computeBeforeTime(TimeInterval timeInterval, Calendar calendarOfGmt) {
      if (timeInterval.unit.value() == TimeUnit._TU_SECONDS) {
         calendarOfGmt.add(Calendar.SECOND, -timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_MINUTES) {
         calendarOfGmt.add(Calendar.MINUTE, -timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_HOURS) {
         calendarOfGmt.add(Calendar.HOUR_OF_DAY, -timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_DAYS) {
         calendarOfGmt.add(Calendar.DAY_OF_YEAR, -timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_WEEKS) {
         calendarOfGmt.add(Calendar.WEEK_OF_YEAR, -timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_MONTHS) {
         calendarOfGmt.add(Calendar.MONTH, -timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_YEARS) {
         calendarOfGmt.add(Calendar.YEAR, -timeInterval.value);
      }
      // An unknown unit leaves the calendar unchanged, so the result is the calendar's own time.
      return calendarOfGmt.getTimeInMillis();

   }

   /**
    * Mirrors computeBeforeTime but moves the calendar forward; it also changes the caller's
    * Calendar.
    */
   public static long computeAfterTime(TimeInterval timeInterval, Calendar calendarOfGmt) {
      if (timeInterval.unit.value() == TimeUnit._TU_SECONDS) {
         calendarOfGmt.add(Calendar.SECOND, timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_MINUTES) {
         calendarOfGmt.add(Calendar.MINUTE, timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_HOURS) {
         calendarOfGmt.add(Calendar.HOUR_OF_DAY, timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_DAYS) {
         calendarOfGmt.add(Calendar.DAY_OF_YEAR, timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_WEEKS) {
         calendarOfGmt.add(Calendar.WEEK_OF_YEAR, timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_MONTHS) {
         calendarOfGmt.add(Calendar.MONTH, timeInterval.value);
      } else if (timeInterval.unit.value() == TimeUnit._TU_YEARS) {
         calendarOfGmt.add(Calendar.YEAR, timeInterval.value);
      }
      return calendarOfGmt.getTimeInMillis();

   }

   public static TimeUnit getTimeUnit(int indexUnit) {
      if (indexUnit == TimeUnit._TU_YEARS)
         return TimeUnit.TU_YEARS;
      else if (indexUnit == TimeUnit._TU_MONTHS)
         return TimeUnit.TU_MONTHS;
      else if (indexUnit == TimeUnit._TU_DAYS)
         return TimeUnit.TU_DAYS;
      else if (indexUnit == TimeUnit._TU_HOURS)
         return TimeUnit.TU_HOURS;
      else if (indexUnit == TimeUnit._TU_MINUTES)
         return TimeUnit.TU_MINUTES;
      else if (indexUnit == TimeUnit._TU_SECONDS)
         return TimeUnit.TU_SECONDS;
      else if (indexUnit == TimeUnit._TU_WEEKS)
         return TimeUnit.TU_WEEKS;

      // Any code not matched above falls back to seconds rather than failing.
      return TimeUnit.TU_SECONDS;

   }
}
