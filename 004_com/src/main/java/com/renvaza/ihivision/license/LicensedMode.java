package com.renvaza.ihivision.license;

/**
 * Read-only view of whether the application currently runs in licensed mode.
 */
public interface LicensedMode {

    /**
     * @return true if in licensed mode
     */
    boolean isLicensed();
}
