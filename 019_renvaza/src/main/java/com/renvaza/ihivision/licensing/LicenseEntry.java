package com.renvaza.ihivision.licensing;

import com.renvaza.ihivision.license.License;

import java.util.Properties;

/**
 * One entry of a licence list: its values by name ("Nodes", "Expires", "Version", "Vendor",
 * "HardwareKey", "Type", "Active").
 */
public class LicenseEntry extends Properties {

    /**
     * @return the value of the key as int
     * @throws NumberFormatException if the key is missing or its value is no number
     */
    public int getInt(String key) {
        return Integer.parseInt(getProperty(key));
    }

    /**
     * @return the value of the key as long
     * @throws NumberFormatException if the key is missing or its value is no number
     */
    public long getLong(String key) {
        return Long.parseLong(getProperty(key));
    }

    /**
     * @return true if the entry is of the promotion type
     */
    public boolean isPromotion() {
        return getInt(License.KEY_INT_TYPE) == License.Type.Promotion.ordinal();
    }

    /**
     * @return true if the entry is an activated licence
     */
    public boolean isActive() {
        return Boolean.parseBoolean(getProperty("Active"));
    }
}
