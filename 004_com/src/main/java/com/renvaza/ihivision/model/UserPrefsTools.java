/*
 * Converts preference values between plain Java objects and PrefValue unions inside UserPref
 * records. buildUserPref selects the union branch from the value's runtime type, and parseUserPref
 * maps the union discriminator back to a Java object. The two directions are not exact inverses:
 * an enum is stored as its ordinal and comes back as an Integer.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.userprefs.PrefValue;
import com.renvaza.ihivision.model.corba.userprefs.UserPref;

import java.awt.Color;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.StringTokenizer;

public abstract class UserPrefsTools {

	/**
	 * Tests the value against each supported type in turn and fills the matching union branch; the
	 * name is passed unchanged into the UserPref.
	 */
	public static UserPref buildUserPref(String name, Object value) {
        PrefValue prefValue = new PrefValue();

        if (value instanceof String) {
            prefValue.stringValue((String)value);
        } else if (value instanceof Integer) {
            prefValue.intValue((Integer)value);
        } else if (value instanceof PasswordString) {
            // An encryption failure becomes an unchecked RuntimeException, so callers need not
            // declare GeneralSecurityException.
            try {
                prefValue.passwordStringValue(((PasswordString)value)
                        .getEncryptedPassword());
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        } else if (value instanceof Long) {
            prefValue.longValue((Long)value);
        } else if (value instanceof Boolean) {
            prefValue.boolValue((Boolean)value);
        } else if (value instanceof Double) {
            prefValue.doubleValue((Double)value);
        } else if (value instanceof Color) {
            Color color = (Color)value;
            prefValue.colorValue(
                    new com.renvaza.ihivision.model.corba.userprefs.Color(
                            color.getRed(),
                            color.getGreen(),
                            color.getBlue()));
        } else if (value instanceof Enum) {
            // Only the ordinal is stored, so parsing yields an Integer, and reordering the enum
            // constants changes what stored values mean.
            prefValue.intValue(((Enum)value).ordinal());
        } else if (value instanceof Locale) {
            Locale locale = (Locale)value;
            // An empty country or variant is written as a single space so the string always holds
            // three non-empty tokens; Locale("de") becomes "de, , ", which parseUserPref trims
            // back to "de", "", "".
            prefValue.localeValue(
                locale.getLanguage()
                + ","
                + (locale.getCountry().length() == 0 ? " " : locale.getCountry())
                + ","
                + (locale.getVariant().length() == 0 ? " " : locale.getVariant()));
        } else if (value == null) {
            // Dieses flag besagt, dass der Wert geloescht ist
            prefValue.deletedValue(false);
        } else {
            // Any other non-null type is rejected with IllegalArgumentException.
            prefValue = null;
            if (value != null)
                throw new IllegalArgumentException(
                        "PrefValue nicht vorbereitet f\u00fcr " + value.getClass());
        }
        return new UserPref(name, prefValue);
    }
	
	public static Object parseUserPref(PrefValue prefValue) {
        // Discriminators 0 to 5 give Integer, Long, Boolean, String, Color and Double; 6 gives
        // null, 7 a Locale and 8 a PasswordString.
        switch (prefValue.discriminator()) {

        case 0 :
            return new Integer( prefValue.intValue() );

        case 1 :
            return new Long( prefValue.longValue() );

        case 2 :
            return new Boolean( prefValue.boolValue() );

        case 3 :
            return prefValue.stringValue();

        case 4 :
            return new Color(
                prefValue.colorValue().red,
                prefValue.colorValue().green,
                prefValue.colorValue().blue);

        case 5 :
            return new Double( prefValue.doubleValue() );

        case 6 :
            return null;

        // StringTokenizer skips empty tokens, so a string like "de,," yields one token and
        // nextToken throws; buildUserPref writes spaces to avoid this, and trim removes them
        // again.
        case 7 :
            try {
                String localeString = prefValue.localeValue();
                StringTokenizer tokenizer =
                    new StringTokenizer(
                            localeString,
                            ",");
                String language =
                    tokenizer.nextToken().trim();
                String country =
                    tokenizer.nextToken().trim();
                String variant =
                    tokenizer.nextToken().trim();
                return new Locale(
                        language,
                        country,
                        variant);
            } catch (Exception e) {
                // A malformed locale string is printed with its stack trace and the method returns
                // null instead of throwing.
                System.err.println(
                        "Locale string: "
                        + prefValue.localeValue());
                e.printStackTrace();
            }
            return null;

        case 8 :
            // The stored value stays encrypted; it is set on the PasswordString as-is.
            PasswordString passwordString = new PasswordString();
            passwordString.setEncryptedPassword(prefValue.passwordStringValue());
            return passwordString;

        // Any unknown discriminator is rejected with IllegalArgumentException.
        default : throw new IllegalArgumentException("PrefValue nicht vorbereitet " +
                "f\u00fcr "
            + prefValue.getClass());
        }
    }
}
