package com.renvaza.ihivision.license;

/**
 * Supplies the current licensed mode to callers on request.
 */
public interface LicensedModeProvider {

    /**
     * Get the current licensed mode
     *
     * @return LicensedMode {@link LicensedMode}
     */
    LicensedMode getLicensedMode();
}
