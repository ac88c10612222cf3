package com.sntl.licgen.parser;

/**
 * Stand-in for the licence-string parser library of the licence server: the error it reports.
 */
public class LicgenException extends Exception {

    public LicgenException(String message) {
        super(message);
    }
}
