package com.sntl.licgen.parser;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the licence-string parser library of the licence server. Without the library no
 * licence string can be decoded, so every parse is refused.
 */
public class LicgenContext {

    public String parse(String licenseString) throws LicgenException, UnsupportedEncodingException {
        throw new LicgenException("licence string cannot be decoded without the licence library");
    }
}
