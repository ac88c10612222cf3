package com.renvaza.ihivision.license;

/**
 * Reports whether the current mode is licensed.
 */
public interface LicensedMode
{

    public boolean isLicensed();
}
