package com.renvaza.tools.psm.oem;

import com.renvaza.common.utils.oem.OEMConstantsTask;

/**
 * Build task that sets the PSM generator's OEM constants as properties.
 */
public class PsmGenOEMConstantsTask extends OEMConstantsTask {

    @Override
    protected String getOEMConstantString(String key) {
        return PsmGenOEMConstants.getPropertyValue(key);
    }
}
