package com.renvaza.common.utils.eds;

/**
 * One token of an EDS file, as the EDSParserTokenManager reads it. The parser links the tokens it
 * has looked at through next.
 */
public class Token {

    /** The kind, as numbered in EDSParserConstants. */
    public int kind;

    /** Where the token begins and ends in the file. */
    public int beginLine, beginColumn, endLine, endColumn;

    /** The text of the token. */
    public String image;

    /** The token after this one, or null if it has not been read yet. */
    public Token next;

    @Override
    public String toString() {
        return image;
    }
}
