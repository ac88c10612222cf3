package com.renvaza.common.utils.locales;

import java.util.Locale;

/**
 * Helpers for offering languages to the user.
 */
public final class LocaleUtilities {

    private LocaleUtilities() {
    }

    /**
     * The text of a language choice: the locale's name in its own language, e.g. "Deutsch" or
     * "English (United States)", so each user finds the own language.
     */
    public static String getLangButtonText(Locale locale) {
        String name = locale.getDisplayName(locale);
        if (name.isEmpty()) {
            return locale.toString();
        }
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
