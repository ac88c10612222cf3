package com.renvaza.ihivision.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for ModelStatus objects.
 */
public class ModelStatusUtils implements ModelStatusConstants {

    /**
     * @return  an array of the labels for the ModelStatus constants.
     */
    public static String[] getStatusLabels() {
        // Array index equals status value. The one-element template is smaller than the list, so
        // toArray returns a new array of size 5.
        return (String[]) ModelStatusUtils.getStatusLabelsVector().toArray(new String[]{""});
    }

    /**
     * @return A List containing labels for the status constants.
     */
    public static List<String> getStatusLabelsVector() {
        List<String> labels = new ArrayList<>();

        // Covers 0 to 4, the same range as ModelStatus.getBestStatus and getWorstStatus.
        for (int x = 0; x <= 4; x++) {
            labels.add(getStatusLabel(x));
        }

        return labels;
    }

    /**
     * Returns the textual representation of the status type.
     * @param status A status value of the ModelStatus class
     * @return The respective textual label, such as "ST_WARNING"
     */
    public static String getStatusLabel(int status) {
        switch (status) {
            case 0:
                return "ST_NO_STATUS";
            case 1:
                return "ST_UNAVAILABLE";
            case 2:
                return "ST_OK";
            case 3:
                return "ST_WARNING";
            case 4:
                return "ST_ERROR";
            default:
                // Values outside 0 to 4 get "-".
                return "-";
        }
    }

    /**
     * Returns the int value that represents the given status String.
     * @param label String representation of the status.
     * @return The respective int value of the status.
     */
    public static int getStatusLabelInt(String label) {
        // A null label throws NullPointerException. Unknown labels map to 0 (ST_NO_STATUS).
        switch (label) {
            case "ST_NO_STATUS":
                return 0;
            case "ST_UNAVAILABLE":
                return 1;
            case "ST_OK":
                return 2;
            case "ST_WARNING":
                return 3;
            case "ST_ERROR":
                return 4;
            default:
                return 0;
        }
    }
}
