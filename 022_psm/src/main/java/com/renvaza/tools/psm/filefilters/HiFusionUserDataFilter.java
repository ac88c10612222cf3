package com.renvaza.tools.psm.filefilters;

/**
 * User data files of HiFusion.
 */
public class HiFusionUserDataFilter {

    public static final String[] HIFUSION_USER_DATA_EXTENSIONS = {"hud"};

    private HiFusionUserDataFilter() {
    }
}
