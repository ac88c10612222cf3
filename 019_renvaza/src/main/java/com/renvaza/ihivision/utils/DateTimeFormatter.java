/*
 * Builds DateFormat objects from the date format chosen in user preferences, rereading the
 * preferences on every request. All public getters funnel into the four-argument
 * getDateTimeInstance. It picks the kernel or GUI format by the master flag and has
 * readDateFormats store that format and the English-language flag in static fields.
 * getDateFormatInstance then chooses between the JDK locale factories and a SimpleDateFormat built
 * from the stored pattern plus a time pattern.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.ihivision.model.UserPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeFormatter
{
  private DateTimeFormatter()
  {
  } // no instances of this class

  public static final String            YYYY_MM_DD           = "yyyy-MM-dd";
  public static final String            DD_MM_YYYY           = "dd-MM-yyyy";
  public static final String            DD_MM_YYYY_SLASH     = "dd/MM/yyyy";

  public static final String            MM_DD_YYYY           = "MM-dd-yyyy";
  public static final String            MM_DD_YYYY_SLASH     = "MM/dd/yyyy";
  public static final String            HH_mm_ss             = "HH:mm:ss";
  public static final String            hh_mm_ss_a           = "hh:mm:ss a";
  public static final String            h_mm_a               = "h:mm a";
  public static final String            h_mm_ss_a            = "h:mm:ss a";
  public static final String            h_mm_ss_a_z          = "h:mm:ss a z";
  public static final String            FILE_NAME_TIME_FORMAT = "yyyy-MM-dd_HH-mm";
  public static final String            BACKUP_TIME_FORMAT   = "yyyy-MM-dd HH:mm:ss";
  //this is intended when user has selected Locale Specific Date Format from preferences.
  public static final String            LOCALE_SPECIFIC      = "LOCALE_SPECIFIC";
  /**
   * Selectors for the kind of format wanted: date only, time only, or both. Any other value is
   * treated as date only.
   */
  private static final int              DATE_INSTANCE        = 0;
  private static final int              TIME_INSTANCE        = 1;
  private static final int              DATE_TIME_INSTANCE   = 2;
  /**
   * Rewritten by readDateFormats on every request, and true for any English locale regardless of
   * country.
   */
  private static boolean                isEnglishLanguage    = false;
  private static String                 guiDateFormat;
  private static String                 kernelDateFormat;

  public static void test()
  {
    UserPrefs.instance().getStringProperty(h_mm_a);
  }

  /**
   * Joins the two patterns with one space, so MM/dd/yyyy and h:mm a give MM/dd/yyyy h:mm a.
   */
  private static SimpleDateFormat getSimpleDateFormat(String datePattern, String timePattern)
  {
    return new SimpleDateFormat(datePattern + " " + timePattern);
  }

  private static SimpleDateFormat getSimpleDateFormat(String datePattern, String timePattern,
      int dateTimePattern)
  {
    switch (dateTimePattern)
    {
    case TIME_INSTANCE:
      return new SimpleDateFormat(timePattern);
    case DATE_TIME_INSTANCE:
      return getSimpleDateFormat(datePattern, timePattern);
    default:
      return new SimpleDateFormat(datePattern);
    }
  }

  public static DateFormat getDateInstance(int style, Locale locale)
  {
    // The time style -1 is never read for a date-only request.
    return getDateTimeInstance(style, -1, locale, DATE_INSTANCE);

  }

  //will fetch date time instance of default locale
  public static DateFormat getDateTimeInstance(int dateStyle, int style)
  {
    // With a null locale, the locale-specific path uses the JVM default locale.
    return getDateTimeInstance(dateStyle, style, null, DATE_TIME_INSTANCE);
  }

  public static DateFormat getDateInstance(int style)
  {
    return getDateTimeInstance(style, -1, null, DATE_INSTANCE);
  }

  public static DateFormat getDateTimeInstance(int dateStyle, int style, Locale locale)
  {
    return getDateTimeInstance(dateStyle, style, locale, DATE_TIME_INSTANCE);

  }
  
  /**
   * Returns a fresh SimpleDateFormat on each call, since that class is not thread-safe.
   */
  public static DateFormat getFileNameTimeFormatter(){
    return new SimpleDateFormat(FILE_NAME_TIME_FORMAT);
  }

  public static DateFormat getBackupTimeFormatter(){
    return new SimpleDateFormat(BACKUP_TIME_FORMAT);
  }
  public static DateFormat getDateTimeInstance(int dateStyle, int style, Locale locale,
      int dateTimePattern)
  {
    try
    {
      // On the master side the kernel format applies; otherwise the GUI format applies.
      boolean isOnKernel = UserPrefs.instance().isIsMaster();

      readDateFormats(isOnKernel);// sets gui date format for gui and kernel date
                                  // format for kernel

      if (isOnKernel)
        return getDateFormatInstance(kernelDateFormat, locale, dateTimePattern, dateStyle, style);
      else
        return getDateFormatInstance(guiDateFormat, locale, dateTimePattern, dateStyle, style);
    }
    catch (Exception exception)
    {
      try
      {
        // Any earlier failure, such as unreadable preferences or a null stored format, falls back
        // to the JDK locale factories. If that also fails, for example on an invalid style number,
        // the trace is printed and null is returned, so callers can receive null.
        return getDateFormatInstance(LOCALE_SPECIFIC, locale, dateTimePattern, dateStyle, style);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }

    }

  }

  /**
   * reads date formats and default Locale from userpref
   */
  private static void readDateFormats(boolean readKernelUserPrefs)
  {

    // Only the field for the current side is refreshed; the other keeps its last value.
    if (!readKernelUserPrefs)
      guiDateFormat =
          UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_GUI_DATE_FORMAT);
    else
      kernelDateFormat =
          UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_KERNEL_DATE_FORMAT);

    Locale defaultLocaleProperty = UserPrefs.instance().getDefaultLocaleProperty();
    isEnglishLanguage = defaultLocaleProperty.getLanguage().equals(Locale.ENGLISH.getLanguage());

  }

  /**
   * @param kernelOrGuiDateFormat
   *          - the format string
   * @param locale
   * @return date format based on kernelOrGuiDateFormat
   */
  private static DateFormat getDateFormatInstance(String kernelOrGuiDateFormat, Locale locale,
      int dateTimePattern, int dateStyle, int style)
  {

    if (kernelOrGuiDateFormat.equals(LOCALE_SPECIFIC))
    {
      if (locale != null)
      {
        // dateStyle drives the date part and style drives the time part.
        switch (dateTimePattern)
        {
        case TIME_INSTANCE:
          return DateFormat.getTimeInstance(style, locale);
        case DATE_TIME_INSTANCE:
          return DateFormat.getDateTimeInstance(dateStyle, style, locale);
        default:
          return DateFormat.getDateInstance(dateStyle, locale);
        }
      }
      switch (dateTimePattern)
      {
      case TIME_INSTANCE:
        return DateFormat.getTimeInstance(style);
      case DATE_TIME_INSTANCE:
        return DateFormat.getDateTimeInstance(dateStyle, style);
      default:
        return DateFormat.getDateInstance(dateStyle);
      }
    }

    else if (isEnglishLanguage && dateTimePattern != DATE_INSTANCE)
    {

      // Only month-first patterns get 12-hour time, and a date-only request gets none. SHORT
      // gives "h:mm a", LONG "h:mm:ss a", FULL adds the zone, and any other style gives
      // "hh:mm:ss a".
      if (kernelOrGuiDateFormat.equals(MM_DD_YYYY) || kernelOrGuiDateFormat.equals(MM_DD_YYYY_SLASH))
      {
        switch (style)
        {
        case DateFormat.SHORT:
          // For MM/dd/yyyy with SHORT, a time-only request yields h:mm a, and a request for both
          // parts yields MM/dd/yyyy h:mm a.
          return getSimpleDateFormat(kernelOrGuiDateFormat, h_mm_a, dateTimePattern);

        case DateFormat.LONG:
          return getSimpleDateFormat(kernelOrGuiDateFormat, h_mm_ss_a, dateTimePattern);
        case DateFormat.FULL:
          return getSimpleDateFormat(kernelOrGuiDateFormat, h_mm_ss_a_z, dateTimePattern);
        default:
          return getSimpleDateFormat(kernelOrGuiDateFormat, hh_mm_ss_a, dateTimePattern);
        }
      }

    }

    // Reached for date-only requests, non-English locales, and day-first or year-first patterns.
    // Here time is always 24-hour and the styles are ignored, so dd-MM-yyyy with both parts gives
    // dd-MM-yyyy HH:mm:ss.
    switch (dateTimePattern)
    {
    case TIME_INSTANCE:
      // The pattern is "HH:mm:ss".
      return new SimpleDateFormat(HH_mm_ss);
    case DATE_TIME_INSTANCE:
      return getSimpleDateFormat(kernelOrGuiDateFormat, HH_mm_ss);
    default:
      // A stored string that is not a valid pattern makes SimpleDateFormat throw
      // IllegalArgumentException, which the caller catches and answers with the locale-specific
      // fallback.
      return new SimpleDateFormat(kernelOrGuiDateFormat);
    }

  }
}
