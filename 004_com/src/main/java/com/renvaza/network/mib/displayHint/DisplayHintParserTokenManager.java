package com.renvaza.network.mib.displayHint;

import java.io.IOException;

/**
 * Splits a display hint into tokens: a run of digits is one {@link #DECIMAL} token, every other
 * character is a token of its own, and the end of the hint is {@link #EOF}.
 */
public class DisplayHintParserTokenManager implements DisplayHintParserConstants {

    /** The single characters with a kind of their own, at the index of their kind. */
    private static final String LETTERS = "??-atdbox";

    protected SimpleCharStream input_stream;

    public DisplayHintParserTokenManager(final SimpleCharStream stream) {
        input_stream = stream;
    }

    public void ReInit(final SimpleCharStream stream) {
        input_stream = stream;
    }

    public Token getNextToken() {
        char c;
        try {
            c = input_stream.BeginToken();
        } catch (IOException e) {
            return Token.newToken(EOF, "");
        }
        int kind;
        if (Character.isDigit(c)) {
            kind = DECIMAL;
            try {
                while (Character.isDigit(input_stream.readChar())) {
                    // the digits belong to the number
                }
                input_stream.backup(1);
            } catch (IOException e) {
                // the number ends the hint
            }
        } else {
            int i = LETTERS.indexOf(c, 2);
            kind = i < 0 ? SEPARATOR : i;
        }
        Token t = Token.newToken(kind, input_stream.GetImage());
        t.beginLine = input_stream.getBeginLine();
        t.beginColumn = input_stream.getBeginColumn();
        t.endLine = input_stream.getEndLine();
        t.endColumn = input_stream.getEndColumn();
        return t;
    }
}
