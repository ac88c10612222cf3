package com.renvaza.common.utils.eds;

/**
 * The EDS file does not follow the grammar: a token came where the parser expected others.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The last token read without error; the token after it is the wrong one. */
    public Token currentToken;

    /** The kinds the parser would have taken, each as a sequence. */
    public int[][] expectedTokenSequences;

    public String[] tokenImage;

    public ParseException() {
        super();
    }

    public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        super(message(currentToken, expectedTokenSequences, tokenImage));
        this.currentToken = currentToken;
        this.expectedTokenSequences = expectedTokenSequences;
        this.tokenImage = tokenImage;
    }

    private static String message(Token current, int[][] expected, String[] images) {
        Token wrong = current.next != null ? current.next : current;
        StringBuilder sb = new StringBuilder("Encountered \"");
        sb.append(wrong.kind == 0 ? images[0] : wrong.image).append("\" at line ").append(wrong.beginLine)
                .append(", column ").append(wrong.beginColumn).append(". Was expecting one of:");
        for (int[] sequence : expected) {
            sb.append(' ');
            for (int kind : sequence) {
                sb.append(images[kind]);
            }
        }
        return sb.toString();
    }
}
