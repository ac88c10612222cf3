package com.renvaza.network.mib.displayHint;

/**
 * Token kinds of the display hint grammar (RFC 2579, DISPLAY-HINT), shared by
 * {@link DisplayHintParser} and {@link DisplayHintParserTokenManager}.
 */
public interface DisplayHintParserConstants {

    /** End of the hint. */
    int EOF = 0;
    /** Decimal digits: an octet count or the number of decimal places. */
    int DECIMAL = 1;
    /** "-": the decimal point of "d-2", or a separator. */
    int MINUS = 2;
    /** Format letters; after a format letter each is also taken as a separator. */
    int ASCII = 3;
    int TEXT = 4;
    int DEC = 5;
    int BIN = 6;
    int OCT = 7;
    int HEX = 8;
    /** Any other single character: a separator. */
    int SEPARATOR = 9;

    /** Token kinds as the parser's error messages show them. */
    String[] tokenImage = { "<EOF>", "<DECIMAL>", "\"-\"", "\"a\"", "\"t\"", "\"d\"", "\"b\"",
            "\"o\"", "\"x\"", "<SEPARATOR>", };
}
