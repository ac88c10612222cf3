package com.renvaza.common.utils.conversion;

import org.apache.commons.lang.StringUtils;

public class ConversionUtils {

    /**
     * Convert to int.
     * 
     * @param text
     *            the text
     * 
     * @return the int
     */
    public static int convertToInt(final String text) {
        // Throws NumberFormatException for null or non-numeric text; surrounding whitespace is not
        // trimmed.
        return Integer.parseInt(text);
    }

    /**
     * Convert to int.
     * 
     * @param text
     *            the text
     * @param defaultValue
     *            the default value
     * 
     * @return the int
     */
    public static int convertToInt(final String text, final int defaultValue) {
        int ret = defaultValue;
        // Null, empty or whitespace-only text returns defaultValue without parsing.
        if (StringUtils.isNotBlank(text)) {
            try {
                // Integer.parseInt does not trim, so text such as " 12" fails here and
                // defaultValue is returned.
                ret = Integer.parseInt(text);
            } catch (final NumberFormatException nfex) {
                // return default
            }
        }
        return ret;
    }

    /**
     * Convert to double.
     * 
     * @param text
     *            the text
     * 
     * @return the double
     */
    public static double convertToDouble(final String text) {
        // Double.parseDouble throws NullPointerException for null and NumberFormatException for
        // unparsable text.
        return Double.parseDouble(text);
    }

    /**
     * Convert to double.
     * 
     * @param text
     *            the text
     * @param defaultValue
     *            the default value
     * 
     * @return the double
     */
    public static double convertToDouble(final String text, final double defaultValue) {
        double ret = defaultValue;
        if (StringUtils.isNotBlank(text)) {
            try {
                // Double.parseDouble trims surrounding whitespace, so " 1.5 " yields 1.5, unlike
                // the int variant.
                ret = Double.parseDouble(text);
            } catch (final NumberFormatException nfex) {
                // return default
            }
        }
        return ret;
    }

    /**
     * Instantiates a new conversion utils.
     */
    private ConversionUtils() {
    }
}
