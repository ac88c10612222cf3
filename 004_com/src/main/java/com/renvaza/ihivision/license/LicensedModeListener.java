package com.renvaza.ihivision.license;

/**
 * Receives the new mode each time the licensed mode changes.
 */
public interface LicensedModeListener {

    /**
     * Called when the licensed mode changes
     *
     * @param licensedMode new licensedMode
     */
    void licensedModeChange(final LicensedMode licensedMode);

}
