/*
 * Converts between Java preference values and the CORBA PrefValue union. buildUserPref picks the
 * union branch from the value's runtime type and wraps it with the name in a UserPref.
 * parseUserPref reverses this by switching on the union's discriminator. Not every type comes back
 * as it went in: an Enum is sent as its ordinal and is returned as an Integer.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.userprefs.PrefValue;
import com.renvaza.ihivision.model.corba.userprefs.UserPref;

import java.awt.Color;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * User prefs tools
 */

public abstract class UserPrefsTools
{

 
   /**
    * build a UserPref from an Object
    * @param name the name of the pref
    * @param value the value of the pref
    * @return UserPref
    */
   public static UserPref buildUserPref(String name, Object value) {
		PrefValue val = new PrefValue();
		if (value instanceof String) {
			val.stringValue((String) value);
		} else if (value instanceof Integer) {
			val.intValue(((Integer) value).intValue());
      } else if (value instanceof PasswordString) {
         try {
            // An encryption failure is rethrown unchecked, so callers get a RuntimeException that
            // wraps the GeneralSecurityException.
            val.passwordStringValue(((PasswordString) value).getEncryptedPassword());
         } catch (GeneralSecurityException ex) {
            throw new RuntimeException(ex);
         }
		} else if (value instanceof Long) {
			val.longValue(((Long) value).longValue());
		} else if (value instanceof Boolean) {
			val.boolValue(((Boolean) value).booleanValue());
		} else if (value instanceof Double) {
			val.doubleValue(((Double) value).doubleValue());
		} else if (value instanceof Color) {
			Color c = (Color) value;
			com.renvaza.ihivision.model.corba.userprefs.Color col = new com.renvaza.ihivision.model.corba.userprefs.Color(c
					.getRed(), c.getGreen(), c.getBlue());
			val.colorValue(col);
		} else if (value instanceof java.lang.Enum) {
			// Only the ordinal is sent, and parseUserPref has no enum case, so the value comes
			// back as an Integer.
			val.intValue(((Enum) value).ordinal());
		} else if (value instanceof Locale) {
			Locale l = (Locale) value;
			// An empty country or variant is sent as a single space because StringTokenizer skips
			// empty tokens. For example, Locale("de") becomes "de, , ", which still splits into
			// three tokens and trims to "de", "", "".
			val.localeValue(l.getLanguage() + ","
					+ (l.getCountry().length() == 0 ? " " : l.getCountry())
					+ "," + (l.getVariant().length() == 0 ? " " : l.getVariant()));
      } else if (value == null) {
         // A null value is encoded as the deleted branch, which case 6 of parseUserPref turns back
         // into null.
         val.deletedValue(false);
		} else {
			val = null;
			if (value != null) {
				throw new IllegalArgumentException("PrefValue nicht vorbereitet f\u00fcr " + value.getClass());
			}
		}
		UserPref up = new UserPref(name, val);
		return up;
   }


   /**
    * This method translates publish PrefValues in objects according to the discriminator of the prefvalue.
    * @param value PrefValue
    * @return Object Object
    */
   public static Object parseUserPref(PrefValue value) {
      // Each case number is the discriminator of the PrefValue branch named in its label; any
      // other number throws IllegalArgumentException.
      switch (value.discriminator()) {
         case 0 : // int
            return new Integer(value.intValue());
         case 1 : // long
            return new Long(value.longValue());
         case 2 : // bool
            return new Boolean(value.boolValue());
         case 3 : // string
            return value.stringValue();
         case 4 : // color
            return new Color(value.colorValue().red, value.colorValue().green, value.colorValue().blue);
         case 5 : // double
            return new Double(value.doubleValue());
         case 6 : // deleted
            return null;
         case 7 : // locale
            try {
               // A locale string with fewer than three comma-separated tokens makes nextToken
               // throw; the string and stack trace are printed, and null is returned, as for a
               // deleted value.
               StringTokenizer st = new StringTokenizer(value.localeValue(),",");
               String lang = st.nextToken().trim();
               String country = st.nextToken().trim();
               String variant = st.nextToken().trim();
               return new Locale(lang,country,variant);
            }
            catch (Exception ex) {
               System.err.println("Locale string: " + value.localeValue());
               ex.printStackTrace();
               return null;
            }
         case 8 : // password string
            // The password is kept in its encrypted form; no decryption happens here.
            PasswordString ret = new PasswordString();
            ret.setEncryptedPassword(value.passwordStringValue());
            return ret;
         default :
            throw new IllegalArgumentException("PrefValue nicht vorbereitet f\u00fcr " + value.getClass());
      }
   }
}
