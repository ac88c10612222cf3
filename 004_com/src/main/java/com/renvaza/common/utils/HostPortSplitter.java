package com.renvaza.common.utils;

public class HostPortSplitter {
    public static final String DELIMITER = ":";
    /**
     * Not final, so the message can be replaced at run time.
     */
    public static String EX_MESSAGE = "Invalid input; input must have host or host:port format";

    /**
     * Splits an address into host and port.
     * Accepted formats: example.com, 1.2.3.4, example.com:929 or 1.2.3.4:929
     *
     * @param addressURL hostname or IP, optionally followed by a colon and a port
     * @return a two element String array containing the host and the port
     * (empty if not given)
     */
    public static String[] splitHostAndPort(String addressURL) {
        String[] result = { "", "" };
        // Counts colons. Anything with two or more, such as IPv6 literals, is rejected.
        int numberIncludedOfDelimiters = (int) addressURL.chars().filter(c -> c == DELIMITER.charAt(0)).count();
        switch (numberIncludedOfDelimiters) {
            case 0:
                result[0] = addressURL;
                break;
            case 1:
                // Limit -1 keeps the trailing empty part, so "host:" gives ["host", ""] and
                // result[1] exists.
                result = addressURL.split(DELIMITER, -1);
                break;
            default:
                throw new IllegalArgumentException(EX_MESSAGE);
        }

        // Rejects "" and ":" only; ":80" passes with an empty host.
        if (result[0].isEmpty() && result[1].isEmpty()) {
            throw new IllegalArgumentException(EX_MESSAGE);
        }

        return result;
    }
}
