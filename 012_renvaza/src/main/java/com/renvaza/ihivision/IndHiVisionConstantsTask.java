package com.renvaza.ihivision;

import com.renvaza.common.utils.oem.OEMConstantsTask;

/**
 * OEM constants task that resolves constant values from IndHiVisionConstants.
 */
public class IndHiVisionConstantsTask extends OEMConstantsTask {

    /**
    * Resolves oem constant value.
    * @param property constant name
    * @return constant value (string)
    */
    @Override
    protected String getOEMConstantString(String property) {
        // The lookup is delegated entirely to IndHiVisionConstants; this task adds no resolution
        // of its own.
        return IndHiVisionConstants.getPropertyValue(property);
    }
}
