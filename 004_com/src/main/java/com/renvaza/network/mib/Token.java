package com.renvaza.network.mib;

/**
 * One token read by the {@link MIBDefParserTokenManager}. The parser links the tokens it has
 * looked at through {@link #next}.
 */
public class Token {

  /** Kind of the token, as numbered in {@link MIBDefParserConstants}. */
  public int kind;

  /** Position of the first and the last character of the token in the input. */
  public int beginLine, beginColumn, endLine, endColumn;

  /** Text of the token. */
  public String image;

  /** The token after this one, or null if it has not been read yet. */
  public Token next;

  public Token() {
  }

  public Token(int kind, String image) {
    this.kind = kind;
    this.image = image;
  }

  public static Token newToken(int ofKind, String image) {
    return new Token(ofKind, image);
  }

  public String toString() {
    return image;
  }
}
