package com.renvaza.ihivision.license;

/**
 * Supplies the current LicensedMode, which LicenseUtilities.isUnlicensed treats as unlicensed when
 * it is null.
 */
public interface LicensedModeProvider
{
    LicensedMode getLicensedMode();

}
