package com.renvaza.deviceMgmt.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the device management from resource bundles.
 */
public class Utilities {

    /** The bundle of the texts that belong to no dialog package. */
    static final String RESOURCEBUNDLE = Utilities.class.getPackage().getName() + ".Resources";

    /**
     * In translation mode every text is shown as its key, so translators see where each text is
     * used.
     */
    private static boolean translationMode = false;

    public static void setTranslationMode(final boolean translationMode) {
        Utilities.translationMode = translationMode;
    }

    public static String getString(final String key) throws MissingResourceException {
        return getString(key, RESOURCEBUNDLE);
    }

    /**
     * @throws MissingResourceException if the bundle or the key is missing
     */
    public static String getString(final String key, final String bundle) throws MissingResourceException {
        final String text = ResourceBundle.getBundle(bundle).getString(key);
        return translationMode ? key : text;
    }
}
