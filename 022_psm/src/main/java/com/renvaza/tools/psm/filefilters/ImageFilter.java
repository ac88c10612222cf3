package com.renvaza.tools.psm.filefilters;

import com.renvaza.common.utils.CustomFileFilter;

import java.io.FileFilter;

/**
 * Image files of device icons, for the file chooser and for listing a folder. Folders pass.
 */
public class ImageFilter extends CustomFileFilter implements FileFilter {

    public static final String[] IMAGE_EXTENSIONS = {"png", "gif", "jpg", "jpeg"};

    public ImageFilter() {
        super(IMAGE_EXTENSIONS, "Images");
    }
}
