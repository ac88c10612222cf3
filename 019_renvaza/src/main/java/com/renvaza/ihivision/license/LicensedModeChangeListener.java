package com.renvaza.ihivision.license;

/**
 * A callback that receives the new LicensedMode after a mode change.
 */
public interface LicensedModeChangeListener
{
    public void licensedModeChange(LicensedMode currentMode);

}
