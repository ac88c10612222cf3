/*
 * Holds one attribute=value pair split from a parameter string. parse trims the attribute and ends
 * the value at the first comma or at the string end, e.g. "q=0.8" gives "q" and "0.8".
 */
package com.renvaza.network.http;

class Parameter {
    String attribute;
    String value;

    private Parameter(String attribute, String value) {
        this.attribute = attribute;
        this.value = value;
    }

    static Parameter parse(String string) {
        // A string without "=" makes substring throw.
        int assignmentIndex = string.indexOf("=");
        String attribute = string.substring(0, assignmentIndex).trim();

        int endIndex = string.indexOf(",");
        if (endIndex <= 0)
            endIndex = string.length();
        String value = string.substring(assignmentIndex + 1, endIndex);
        return new Parameter(attribute, value);
    }

    String getAttribute() {
        return attribute;
    }

    String getValue() {
        return value;
    }
}
