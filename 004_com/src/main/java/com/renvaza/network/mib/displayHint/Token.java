package com.renvaza.network.mib.displayHint;

/**
 * One token of a display hint, read by the {@link DisplayHintParserTokenManager}. The parser links
 * the tokens it has looked at through {@link #next}.
 */
public class Token {

    /** Kind of the token, as numbered in {@link DisplayHintParserConstants}. */
    public int kind;

    /** Position of the first and the last character of the token in the hint. */
    public int beginLine, beginColumn, endLine, endColumn;

    /** Text of the token. */
    public String image;

    /** The token after this one, or null if it has not been read yet. */
    public Token next;

    public static Token newToken(final int ofKind, final String image) {
        Token t = new Token();
        t.kind = ofKind;
        t.image = image;
        return t;
    }

    @Override
    public String toString() {
        return image;
    }
}
