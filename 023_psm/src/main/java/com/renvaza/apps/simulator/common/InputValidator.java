package com.renvaza.apps.simulator.common;

import java.util.regex.Pattern;

/**
 * Checks the input fields of the dump and test dialogs.
 */
public final class InputValidator {

    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private static final Pattern OID = Pattern.compile("\\.?\\d+(\\.\\d+)*");

    private InputValidator() {
    }

    /** A dotted IPv4 address such as 192.168.1.2. */
    public static boolean isIpAdressValid(String text) {
        return text != null && IPV4.matcher(text.trim()).matches();
    }

    /** A UDP port, 1 to 65535. */
    public static boolean isPortValid(String text) {
        try {
            int port = Integer.parseInt(text.trim());
            return port > 0 && port <= 65535;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A decimal number of seconds within min and max. */
    public static boolean isValidTimeOutDecimal(String text, float min, float max) {
        try {
            float value = Float.parseFloat(text.trim());
            return value >= min && value <= max;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A community: 1 to 32 printable characters without blanks. */
    public static boolean isComunityValid(String text) {
        return text != null && text.matches("[\\x21-\\x7e]{1,32}");
    }

    /** An object identifier in dotted numbers, such as 1.3.6.1. */
    public static boolean isOidValid(String text) {
        return text != null && OID.matcher(text.trim()).matches();
    }
}
