package com.renvaza.common.utils;

import javax.swing.ImageIcon;

/**
 * Helpers for views.
 */
public abstract class ViewUtils {

    /** The image resource of the class path as an icon, or null when there is none. */
    public static ImageIcon getImage(String resource) {
        return resource == null ? null : DataLoader.getImage(resource);
    }
}
