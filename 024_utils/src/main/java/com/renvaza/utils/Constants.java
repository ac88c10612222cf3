/*
 * Shared constants: four opaque AWT colors, two identifier strings, a display flag and six text
 * tokens, all implicitly public static final as interface fields.
 */
package com.renvaza.utils;

import java.awt.Color;

public interface Constants
{
    /**
     * Each color is given as red, green and blue components in the 0 to 255 range.
     */
    static final Color RENVAZA_CORPARATE_COLOR_20 = new Color(199, 219, 242);
    static final Color RENVAZA_CORPORATE_COLOR_BLUE = new Color(0, 73, 144);
    static final Color RENVAZA_CORPORATE_COLOR_GRAY = new Color( 218, 224, 234);
    static final Color RENVAZA_DEVICE_COLOR = new Color(217, 218, 219);
    
    static final String RENVAZA_ENTERPRISE_OID = "248";
    static final String HIRSCHMAN_COMPANY_NAME = "";

    /**
     * This is a boxed Boolean, so using it in a condition auto-unboxes it.
     */
    static final Boolean RENVAZA_SHOW_PRODUCTVERSION = true;

    static final String TOKEN_ACA = "ACA";
    static final String TOKEN_AUTOCONFIG_ADAPTER = "AutoConfiguration Adapter";
    static final String TOKEN_HIDISCOVERY = "HiDiscovery";
    static final String TOKEN_COMPANY = "Renvaza";
    static final String TOKEN_FHR = "Fast HIPER-Ring";
    static final String TOKEN_VRRP = "HiVRRP";
}
