package com.renvaza.network.mib.displayHint;

/**
 * Thrown by the {@link DisplayHintParser} when a display hint does not follow the grammar. The
 * message names the token found and the kinds that were expected there.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The last token read successfully; the token after it is the one in error. */
    public Token currentToken;

    /** The kinds that were expected, one sequence per entry. */
    public int[][] expectedTokenSequences;

    /** The token images of {@link DisplayHintParserConstants}. */
    public String[] tokenImage;

    public ParseException(final Token currentTokenVal, final int[][] expectedTokenSequencesVal,
            final String[] tokenImageVal) {
        super(message(currentTokenVal, expectedTokenSequencesVal, tokenImageVal));
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    public ParseException() {
        super();
    }

    public ParseException(final String message) {
        super(message);
    }

    private static String message(final Token currentToken, final int[][] expected,
            final String[] tokenImage) {
        Token tok = currentToken.next;
        StringBuilder sb = new StringBuilder("Encountered ");
        sb.append(tok.kind == 0 ? tokenImage[0] : "\"" + tok.image + "\"");
        sb.append(" at column ").append(tok.beginColumn).append(". Was expecting ");
        sb.append(expected.length == 1 ? "" : "one of: ");
        for (int i = 0; i < expected.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(tokenImage[expected[i][0]]);
        }
        return sb.toString();
    }
}
