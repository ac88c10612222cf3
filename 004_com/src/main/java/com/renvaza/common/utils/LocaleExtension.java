package com.renvaza.common.utils;

import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * Adds the ability to concatenate the components of a Locale to a
 * string.
 *
 * @see Locale
 */
public class LocaleExtension {

    /**
     * provides some qualifiers to classify the size of the information to concatenate
     */
    public static class Qualifier {

        /* no translated string. only lowercase lang + upercase country + lowercase variant*/
        public static final Qualifier WITH_VARIANT = new Qualifier(1);

        /* no translated string. only lowercase lang + upercase country*/
        public static final Qualifier WITH_COUNTRY = new Qualifier(2);

        /* no translated string. only lowercase lang*/
        public static final Qualifier WITH_LANGUAGE = new Qualifier(3);

        /* no translated string. nothing. only empty string */
        public static final Qualifier NOTHING = new Qualifier(4);
        /**
         * Only distinguishes instances; the constants are compared by identity and id is never
         * read.
         */
        private final int id;

        /**
         * Creates a <code>Qualifier</code> number with the specified
         * <code>id</code>.
         *
         * @param id the number to represent.
         */
        private Qualifier(int id) {
            this.id = id;
        }

        /**
         * Returns an <code>Enumeration</code> of the qualifier
         * numbers.
         *
         * @return an <code>Enumeration</code> of the qualifier
         * numbers.
         *
         */
        public static Enumeration elements() {
            // Yields WITH_VARIANT, WITH_COUNTRY, WITH_LANGUAGE and NOTHING in that order, then
            // throws NoSuchElementException. Each call starts a new enumeration.
            return new Enumeration() {
                int count = 0;

                @Override
                public boolean hasMoreElements() {
                    return (count < 4);
                }

                @Override
                public Object nextElement() {
                    Qualifier ls = null;
                    if (count < 4) {
                        switch (count) {
                            case 0:
                                ls = Qualifier.WITH_VARIANT;
                                break;
                            case 1:
                                ls = Qualifier.WITH_COUNTRY;
                                break;
                            case 2:
                                ls = Qualifier.WITH_LANGUAGE;
                                break;
                            case 3:
                                ls = Qualifier.NOTHING;
                                break;
                        }
                        count++;
                        return ls;
                    } else {
                        throw new NoSuchElementException("");
                    }
                }
            };
        }
    }

    /**
     * Empty parts are skipped along with their underscore, so a locale with language and variant
     * but no country gives e.g. "_de_POSIX".
     */
    private static void appendLanguage(Locale locale, StringBuffer buffer) {
        if (locale.getLanguage().length() > 0) {
            buffer.append("_").append(locale.getLanguage());
        }
    }

    private static void appendCountry(Locale locale, StringBuffer buffer) {
        if (locale.getCountry().length() > 0) {
            buffer.append("_").append(locale.getCountry());
        }
    }

    private static void appendVariant(Locale locale, StringBuffer buffer) {
        if (locale.getVariant().length() > 0) {
            buffer.append("_").append(locale.getVariant());
        }
    }

    /**
     * constructs the extension of the given locale
     *
     * @param locale the locale to use
     * @param ql defines how many parts to use
     * @return a string for the locale extension in form of _language_country_variant
     */
    public static String getLocaleExtension(Locale locale, Qualifier ql) {
        // Example: Locale("de", "DE") gives "_de_DE" with WITH_COUNTRY and "_de" with
        // WITH_LANGUAGE. NOTHING, null or any other qualifier yields the empty string.
        StringBuffer buffer = new StringBuffer();
        if (ql == LocaleExtension.Qualifier.WITH_VARIANT) {
            LocaleExtension.appendLanguage(locale, buffer);
            LocaleExtension.appendCountry(locale, buffer);
            LocaleExtension.appendVariant(locale, buffer);
        } else if (ql == LocaleExtension.Qualifier.WITH_COUNTRY) {
            LocaleExtension.appendLanguage(locale, buffer);
            LocaleExtension.appendCountry(locale, buffer);
        } else if (ql == LocaleExtension.Qualifier.WITH_LANGUAGE) {
            LocaleExtension.appendLanguage(locale, buffer);
        }
        return buffer.toString();
    }

    /**
     * Only static methods; no instances.
     */
    private LocaleExtension() {
    }
}
