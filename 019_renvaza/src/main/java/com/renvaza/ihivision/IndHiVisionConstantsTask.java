package com.renvaza.ihivision;

import com.renvaza.common.utils.oem.OEMConstantsTask;

/**
 * Klasse für OEM-spezifische Beschreibung im DS.
 */
public class IndHiVisionConstantsTask extends OEMConstantsTask
{
    /**
     * Liefert für den angegebenen Key den Wert von der Klasse IndHiVisionConstants.
     */
    protected String getOEMConstantString(String key)
    {
        // Lookup is delegated entirely to IndHiVisionConstants; this class adds no defaults of its
        // own.
        return IndHiVisionConstants.getPropertyValue(key);
    }
}
