package com.sntl.licensing;

/**
 * Stand-in for the licensing library of the licence server: the error it reports, with the
 * library's status code.
 */
public class LicensingException extends Exception {

    private final int statusCode;

    public LicensingException(String message, int statusCode) {
        super(message + " (status " + statusCode + ")");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
