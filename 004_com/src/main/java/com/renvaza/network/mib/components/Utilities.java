/*
 * Looks up UI text by key in a resource bundle, or returns the key unchanged while the public
 * translate flag is false.
 */
package com.renvaza.network.mib.components;

import java.util.ResourceBundle;

public abstract class Utilities {

    public static boolean translate = true;

    public static String getString(String key) {
        if (!translate) return key;
        // A missing bundle or key throws MissingResourceException.
        return ResourceBundle.getBundle("com.renvaza.network.mib.components.MibManager").getString(key);
    }
}
