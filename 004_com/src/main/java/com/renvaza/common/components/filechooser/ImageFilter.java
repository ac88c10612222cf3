/*
 * Filters the chooser's list so it shows only directories and files whose lowercase name ends with
 * one of EXTENSIONS. Directories are accepted so the user can still navigate. ThumbNailFileView
 * also calls isImage.
 */
package com.renvaza.common.components.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImageFilter extends FileFilter {
    public static String[] EXTENSIONS = {"tiff", "tif", "gif",
        "jpeg", "jpg", "bmp", "png"
    };
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        return isImage(f);
    }

    public static boolean isImage(File f) {
        String lowercase = f.getName().toLowerCase();
        for (int i = 0; i < EXTENSIONS.length; i++) {
            // The check is on the name ending, without a dot. For example, "Photo.JPG" becomes
            // "photo.jpg", which ends with "jpg".
            if (lowercase.endsWith(EXTENSIONS[i]))
                return true;
        }
        return false;
    }

    public String getDescription() {
        return "Bilder (jpg, png, gif, tif, bmp)";
    }
}
