package com.renvaza.deviceMgmt.utils.oem;

import java.util.Locale;
import java.util.Set;

/**
 * The OEM values of one company, read through {@link CompanyDefaults}.
 */
public interface Constants {

    /**
     * @return the value of the key, null if there is none
     */
    Object get(String key);

    /**
     * @return the value of the key in the language of the locale
     */
    Object get(String key, Locale locale);

    /**
     * @return the previous value of the key
     */
    Object put(String key, Object value);

    Set<String> keySet();
}
