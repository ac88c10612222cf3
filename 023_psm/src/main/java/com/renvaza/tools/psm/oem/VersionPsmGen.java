package com.renvaza.tools.psm.oem;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.oem.OEMVersion;

/**
 * The version of the PSM generator, from its internal version.
 */
public class VersionPsmGen extends OEMVersion {

    @Override
    public MajorMinorBugfixVersion getInternalVersion() {
        return PsmGenOEMConstants.PROGRAM_VERSION_INTERNAL.getVersionNumber();
    }

    @Override
    public boolean isReleased() {
        return PsmGenOEMConstants.IS_RELEASED.getBoolean();
    }

    /**
     * The generator has one version for all vendors.
     */
    @Override
    protected OEMVersion getVendorsVersion(String vendor) {
        return this;
    }
}
