package com.renvaza.ihivision.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Static utilities for status
 */
public class ModelStatusUtils implements ModelStatusConstants {
    /**
     * Gets array of all status labels
     *
     * @return array of status labels
     */
    public static String[] getStatusLabels() {
        // The list always holds five labels, so toArray returns a new array of five.
        return getStatusLabelsVector().toArray(new String[]{""});
    }

    /**
     * Gets list of all status labels
     *
     * @return list of status labels
     */
    public static List<String> getStatusLabelsVector() {
        List<String> ret = new ArrayList<>();

        // Covers values 0 to MS_ERROR, so a list index equals its status value. MS_LAST is not
        // included.
        for (int i = 0; i <= MS_ERROR; i++) {
            ret.add(getStatusLabel(i));
        }
        return ret;
    }

    /**
     * Gets the label of a status
     *
     * @param status status value
     * @return label, or "-" for an unknown status
     */
    public static String getStatusLabel(int status) {
        // Unknown values, MS_LAST included, yield "-".
        String ret = "-";

        switch (status) {
            case MS_NO_STATUS:
                ret = "ST_NO_STATUS";
                break;
            case MS_ERROR:
                ret = "ST_ERROR";
                break;
            case MS_WARNING:
                ret = "ST_WARNING";
                break;
            case MS_UNAVAILABLE:
                ret = "ST_UNAVAILABLE";
                break;
            case MS_OK:
                ret = "ST_OK";
                break;
        }
        return ret;
    }

    /**
     * Gets the status value of a label
     *
     * @param status status label
     * @return status value, 0 for an unknown label
     */
    public static int getStatusLabelInt(String status) {
        // Inverse of getStatusLabel. The literal numbers must match ModelStatusConstants. Unknown
        // labels give 0 (MS_NO_STATUS), and a null label throws NullPointerException from the
        // String switch.
        int ret = 0;
        switch (status) {
            case "ST_NO_STATUS":
                ret = 0;
                break;
            case "ST_UNAVAILABLE":
                ret = 1;
                break;
            case "ST_OK":
                ret = 2;
                break;
            case "ST_WARNING":
                ret = 3;
                break;
            case "ST_ERROR":
                ret = 4;
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }
}
