package com.renvaza.tools.psm.filefilters;

import com.renvaza.common.utils.CustomFileFilter;

import java.io.FileFilter;

/**
 * MIB files, for the file chooser and for listing a folder. Folders pass.
 */
public class MIBFilter extends CustomFileFilter implements FileFilter {

    public static final String[] MIB_EXTENSIONS = {"mib", "my", "txt"};

    public MIBFilter() {
        super(MIB_EXTENSIONS, "MIB");
    }
}
