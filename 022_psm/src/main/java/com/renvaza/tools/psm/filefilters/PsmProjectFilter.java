/*
 * Gives CustomFileFilter the single extension zip and the description "PSM project"; the class
 * adds no behaviour of its own.
 */
package com.renvaza.tools.psm.filefilters;

import com.renvaza.common.utils.CustomFileFilter;

/**
 * Saved PSM projects (zip archives).
 */
public class PsmProjectFilter extends CustomFileFilter {

    public static final String[] PSM_PROJECT_EXTENSIONS = {"zip"};

    public PsmProjectFilter() {
        super(PSM_PROJECT_EXTENSIONS, "PSM project");
    }
}
