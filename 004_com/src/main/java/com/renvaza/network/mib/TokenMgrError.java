package com.renvaza.network.mib;

/**
 * Thrown by the {@link MIBDefParserTokenManager} when the input holds a character that starts no
 * token.
 */
public class TokenMgrError extends Error {

  private static final long serialVersionUID = 1L;

  /** No token matches the input. */
  public static final int LEXICAL_ERROR = 0;
  /** A switch to a lexical state that does not exist. */
  public static final int INVALID_LEXICAL_STATE = 2;

  public TokenMgrError(String message, int reason) {
    super(message);
  }

  public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
      String errorAfter, char curChar, int reason) {
    this(LexicalError(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
  }

  /**
   * The message of a lexical error: where it happened and the character, or the end of input, that
   * no token accepts.
   */
  protected static String LexicalError(boolean EOFSeen, int lexState, int errorLine,
      int errorColumn, String errorAfter, char curChar) {
    return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
        + (EOFSeen ? "<EOF> " : "\"" + ParseException.add_escapes(String.valueOf(curChar)) + "\""
            + " (" + (int) curChar + "), ")
        + "after : \"" + ParseException.add_escapes(errorAfter) + "\"";
  }
}
