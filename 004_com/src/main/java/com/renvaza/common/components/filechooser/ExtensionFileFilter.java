package com.renvaza.common.components.filechooser;

import com.renvaza.common.utils.CustomFileFilter;

/**
 * A file chooser filter for files with the given extensions (without the dot, case ignored).
 */
public class ExtensionFileFilter extends CustomFileFilter {

    public ExtensionFileFilter(String extension, String description) {
        this(new String[] { extension }, description);
    }

    public ExtensionFileFilter(String[] extensions, String description) {
        super(extensions, description);
    }
}
