package com.renvaza.ihivision.license;

/**
 * The licensed mode when nothing grants a licence: not licensed. Subclasses add the states that
 * do.
 */
public class DefaultLicensedMode implements LicensedMode {

    @Override
    public boolean isLicensed() {
        return false;
    }
}
