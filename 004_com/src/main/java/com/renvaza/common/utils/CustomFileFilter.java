package com.renvaza.common.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for a list of extensions (given without the dot, case ignored). Folders
 * always pass, so the user can move through them. It may carry an object for its format, which
 * the caller reads back from the chosen filter.
 */
public class CustomFileFilter extends FileFilter {

    private final String[] extensions;
    private final String description;
    private final Object formatObject;

    public CustomFileFilter(String[] extensions, String description) {
        this(extensions, description, null);
    }

    public CustomFileFilter(String[] extensions, String description, Object formatObject) {
        this.extensions = extensions;
        this.description = description;
        this.formatObject = formatObject;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (String ext : extensions) {
            if (name.endsWith("." + ext.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** The description followed by the extensions, e.g. "Lists (*.csv, *.txt)". */
    @Override
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        for (String ext : extensions) {
            sb.append(sb.length() == 0 ? "(" : ", ").append("*.").append(ext);
        }
        if (sb.length() > 0) {
            sb.append(')');
        }
        return description == null || description.isEmpty() ? sb.toString() : description + " " + sb;
    }

    public Object getFormatObject() {
        return formatObject;
    }
}
