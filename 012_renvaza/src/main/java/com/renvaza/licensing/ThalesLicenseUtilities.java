package com.renvaza.licensing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles the version decisions based on the release dates.
 */
public class ThalesLicenseUtilities {

   /**
    * Keep the entries in ascending date order. The lookup scans from the end, so the latest
    * release date not after the check date wins.
    */
   private final static ReleaseDateAndVersion[] DATE_VERSION_LIST
           = {
                new ReleaseDateAndVersion("2024-10-01", 860),
                new ReleaseDateAndVersion("2024-12-01", 860)
             };

   /**
    * Retrieve version for a release date.
    * @param birthDate birth date of the license
    * @param isAmp if true, the AMP validity period is added to the birth date
    * @return version number, or 0 if none matches
    */
   public static int getVersionNumberForDate(Date birthDate, boolean isAmp) {
      // No birth date means no version, the same result as no matching entry.
      if (birthDate == null) {
         return 0;
      }
      Date checkDate;
      if (isAmp) {
          // With AMP the date is moved one year forward before matching, so a license can reach a
          // release dated up to a year after its birth.
          checkDate = addAmpValidityPeriodToDate( birthDate );
      }
      else {
         checkDate = birthDate;
      }
      for (int i = DATE_VERSION_LIST.length - 1; i >= 0; i--) {
         ReleaseDateAndVersion dateVersion = DATE_VERSION_LIST[i];
         // Entries whose date failed to parse are null and are skipped. A check date equal to the
         // release date counts as a match.
         if (dateVersion.releaseDate != null
                 && (checkDate.equals(dateVersion.releaseDate)
                 || checkDate.after(dateVersion.releaseDate))) {
            return dateVersion.version;
         }
      }
      return 0;
   }
   
   // add one year as AMP validity period
   private static Date addAmpValidityPeriodToDate( Date date ) {
       // Uses the default time zone and locale, matching how the release dates are parsed.
       Calendar calendar = Calendar.getInstance();
       calendar.setTime(date);
       calendar.add(Calendar.YEAR, 1);
       return calendar.getTime();
    }

   static class ReleaseDateAndVersion {

      Date releaseDate;
      final int version;

      ReleaseDateAndVersion(String releaseDate, int version) {
         this.version = version;
         try {
            // Parsed as local midnight in the default time zone by a lenient SimpleDateFormat.
            this.releaseDate = new SimpleDateFormat("yyyy-MM-dd").parse(releaseDate);
         } catch (ParseException ex) {
            // The entry stays in the list with a null date and can never match.
            this.releaseDate = null;
            Logger.getLogger(ThalesLicenseUtilities.class.getName()).log(Level.SEVERE, null, ex);
         }
      }
   }
}
