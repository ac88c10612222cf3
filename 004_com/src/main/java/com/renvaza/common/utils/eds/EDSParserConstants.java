package com.renvaza.common.utils.eds;

/**
 * The kinds of the tokens of an EDS file. Kinds 1 to 9 are what the token manager skips
 * (blanks, line ends, "$" comments) and never reach the parser.
 */
public interface EDSParserConstants {

    int EOF = 0;
    int DECIMAL = 10;
    int HEXADECIMAL = 11;
    int BINARY = 12;
    int TIME = 13;
    int DATE = 14;
    int FLOAT = 15;
    int STRING = 16;
    int END_OF_ENTRY = 17;
    int ASSIGN = 18;
    int SEPARATOR = 19;
    int IDENTIFIER = 20;
    int CONSTANT = 21;
    int SECTION = 22;

    /** How each kind is shown in a parse error. */
    String[] tokenImage = {
        "<EOF>", "\" \"", "\"\\t\"", "\"\\r\"", "\"\\n\"", "<COMMENT>", "\"\\f\"", "<SKIP>", "<SKIP>", "<SKIP>",
        "<DECIMAL>", "<HEXADECIMAL>", "<BINARY>", "<TIME>", "<DATE>", "<FLOAT>", "<STRING>",
        "\";\"", "\"=\"", "\",\"", "<IDENTIFIER>", "<CONSTANT>", "<SECTION>",
    };
}
