/*
 * Builds java.text.DateFormat objects whose date part comes from a user preference, not only from
 * the JVM locale. Every public getter except the fixed file-name and backup ones funnels into the
 * four-argument getDateTimeInstance. That method asks UserPrefs whether this is the master side,
 * and readDateFormats stores the matching GUI or kernel pattern and the default-locale language in
 * static fields. getDateFormatInstance then returns either a locale-driven DateFormat, when the
 * stored value is LOCALE_SPECIFIC, or a SimpleDateFormat built from the stored pattern plus a time
 * pattern. These shared fields are rewritten on each call, so readDateFormats must run before
 * getDateFormatInstance.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.ihivision.model.UserPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeFormatter {

	public static final String YYYY_MM_DD = "yyyy-MM-dd";
	
	public static final String DD_MM_YYYY = "dd-MM-yyyy";
	
	public static final String DD_MM_YYYY_SLASH = "dd/MM/yyyy";
	
	public static final String MM_DD_YYYY = "MM-dd-yyyy";
	
	public static final String MM_DD_YYYY_SLASH = "MM/dd/yyyy";
	
	public static final String HH_mm_ss = "HH:mm:ss";
	
	public static final String hh_mm_ss_a = "hh:mm:ss a";
	
	public static final String h_mm_a = "h:mm a";
	
	public static final String h_mm_ss_a = "h:mm:ss a";
	
	public static final String h_mm_ss_a_z = "h:mm:ss a z";
	
	public static final String FILE_NAME_TIME_FORMAT = "yyyy-MM-dd_HH-mm";
	
	public static final String BACKUP_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Selector passed as the instance argument; getDateFormatInstance treats any value other than
	 * TIME_INSTANCE or DATE_TIME_INSTANCE as date only.
	 */
	private static final int DATE_INSTANCE = 0;
	
	private static final int TIME_INSTANCE = 1;
	
	private static final int DATE_TIME_INSTANCE = 2;
	
	/**
	 * A stored format equal to this switches to the JVM DateFormat factories; it is also the
	 * fallback when reading preferences throws.
	 */
	public static final String LOCALE_SPECIFIC = "LOCALE_SPECIFIC";
	
	/**
	 * Recomputed by readDateFormats; it only matters for month-first patterns.
	 */
	private static boolean isEnglishLanguage = false;
	
	private static String guiDateFormat;
	
	private static String kernelDateFormat;
	
	private DateTimeFormatter () {
		
	}
	
	public static void test () {
		UserPrefs.instance ().getStringProperty ("h:mm a");
	}
	
	/**
	 * Joins the two parts with one space, so an empty part still leaves that space, e.g.
	 * "MM-dd-yyyy" and "" give "MM-dd-yyyy ".
	 */
	private static SimpleDateFormat getSimpleDateFormat (String datePattern, String timePattern) {
        return new SimpleDateFormat (datePattern + " " + timePattern);
    }
	
	/**
	 * Date-only requests pass -1 as the time style; no date-only branch reads it.
	 */
	public static DateFormat getDateInstance (int dateStyle, Locale locale) {
		return getDateTimeInstance (dateStyle, -1, locale, DATE_INSTANCE);
	}

	public static DateFormat getDateTimeInstance (int dateStyle, int timeStyle) {
		return getDateTimeInstance (dateStyle, timeStyle, null, DATE_TIME_INSTANCE);
	}
	
	public static DateFormat getDateInstance (int dateStyle) {
		return getDateTimeInstance (dateStyle, -1, null, DATE_INSTANCE);
	}

	public static DateFormat getDateTimeInstance (int dateStyle,
	    int timeStyle, Locale locale) {
		return getDateTimeInstance (dateStyle, timeStyle, locale, DATE_TIME_INSTANCE);
    }
	
	public static DateFormat getFileNameTimeFormatter () {
		return new SimpleDateFormat (DateTimeFormatter.FILE_NAME_TIME_FORMAT);
	}

	public static DateFormat getBackupTimeFormatter () {
		return new SimpleDateFormat (DateTimeFormatter.BACKUP_TIME_FORMAT);
	}
	
	/**
	 * If reading preferences or building the format throws, for example on a null stored format,
	 * this retries with LOCALE_SPECIFIC. If that fails too, it prints the trace and returns null.
	 */
	public static DateFormat getDateTimeInstance (int dateStyle,
	    int timeStyle, Locale locale, int instance) {
		boolean value = false;
		
		try {
			UserPrefs prefs = UserPrefs.instance ();
			value = prefs.isIsMaster ();
			readDateFormats (value);
			if (value) {
				return getDateFormatInstance (kernelDateFormat, locale, instance,
				    dateStyle, timeStyle);
			} else {
				return getDateFormatInstance (guiDateFormat, locale, instance,
				    dateStyle, timeStyle);
			}
		} catch (Exception e) {
			try {
				return getDateFormatInstance (LOCALE_SPECIFIC, locale, instance,
				    dateStyle, timeStyle);
			} catch (Exception e1) {
				e1.printStackTrace ();
			}
		}
		
	    return null;
    }
	
	/**
	 * Only the field for the current role is refreshed; the other keeps whatever it last held.
	 */
	private static void readDateFormats (boolean value) {
		if (!value) {
			guiDateFormat = UserPrefs.instance ().getStringProperty (
			    UserPrefs.PROPERTY_GUI_DATE_FORMAT);
		} else {
			kernelDateFormat = UserPrefs.instance ().getStringProperty (
			    UserPrefs.PROPERTY_KERNEL_DATE_FORMAT);
		}
		Locale defaultLocale = UserPrefs.instance ().getDefaultLocaleProperty ();
		if (defaultLocale.getLanguage ().equals (Locale.ENGLISH.getLanguage ())) {
			isEnglishLanguage = true;
		} else {
			isEnglishLanguage = false;
		}
	}
	
	private static DateFormat getDateFormatInstance (String format, Locale locale,
	    int instance, int dateStyle, int timeStyle) {
		// With a locale the factories use it; with null they use the JVM default locale.
		if (format.equals (LOCALE_SPECIFIC)) {
			if (locale != null) {
				switch (instance) {
				case TIME_INSTANCE:
					return DateFormat.getTimeInstance (timeStyle, locale);
				case DATE_TIME_INSTANCE:
					return DateFormat.getDateTimeInstance (dateStyle, timeStyle,
					    locale);
				default:
					return DateFormat.getDateInstance (dateStyle, locale);
				}
			} else {
				switch (instance) {
				case TIME_INSTANCE:
					return DateFormat.getTimeInstance (timeStyle);
				case DATE_TIME_INSTANCE:
					return DateFormat.getDateTimeInstance (dateStyle, timeStyle);
				default:
					return DateFormat.getDateInstance (dateStyle);
				}
			}
		} else {
			// English with a month-first pattern gets a 12-hour time part chosen by
			// timeStyle, unless only a date is asked for; an unknown timeStyle ends in
			// the default "hh:mm:ss a".
			if (isEnglishLanguage
			    && (format.equals (MM_DD_YYYY) || format.equals (MM_DD_YYYY_SLASH))) {
				if (instance == DATE_INSTANCE) {
					return getSimpleDateFormat (format, ""); //$NON-NLS-1$
				}
				// Example: English, "MM/dd/yyyy", SHORT time style gives the pattern "MM/dd/yyyy
				// h:mm a".
				switch (timeStyle) {
				case DateFormat.FULL:
					return getSimpleDateFormat (format, h_mm_ss_a_z);
				case DateFormat.LONG:
					return getSimpleDateFormat (format, h_mm_ss_a);
				case DateFormat.SHORT:
					return getSimpleDateFormat (format, h_mm_a);
				default:
					return getSimpleDateFormat (format, hh_mm_ss_a);
				}
			} else {
				// Other languages or patterns use 24-hour HH:mm:ss; a time-only request gets "
				// HH:mm:ss" with a leading space.
				switch (instance) {
				case TIME_INSTANCE:
					return getSimpleDateFormat ("", HH_mm_ss); //$NON-NLS-1$
				case DATE_TIME_INSTANCE:
					return getSimpleDateFormat (format, HH_mm_ss);
				default:
					return getSimpleDateFormat (format, ""); //$NON-NLS-1$
				}
			}
		}
	}
	
}
