package com.renvaza.network.mib;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Character stream for the {@link MIBDefParserTokenManager}. It keeps the characters of the
 * current token, with the line and column of each, so that the token manager can back up and ask
 * for the token's text and position.
 */
public class SimpleCharStream {

  private Reader inputStream;
  private char[] buffer = new char[4096];
  private int[] bufline = new int[4096];
  private int[] bufcolumn = new int[4096];
  /** Index of the last character handed out, -1 before the first. */
  private int bufpos = -1;
  /** Number of characters held in the buffer. */
  private int maxNextCharInd = 0;
  private int tokenBegin = 0;
  private int line;
  private int column;
  private boolean prevCharIsCR = false;
  private boolean prevCharIsLF = false;
  private int tabSize = 8;

  public SimpleCharStream(Reader dstream, int startline, int startcolumn) {
    ReInit(dstream, startline, startcolumn);
  }

  public SimpleCharStream(Reader dstream) {
    this(dstream, 1, 1);
  }

  public SimpleCharStream(InputStream dstream, String encoding, int startline, int startcolumn)
      throws UnsupportedEncodingException {
    this(encoding == null ? new InputStreamReader(dstream)
        : new InputStreamReader(dstream, encoding), startline, startcolumn);
  }

  public void ReInit(Reader dstream, int startline, int startcolumn) {
    inputStream = dstream;
    line = startline;
    column = startcolumn - 1;
    bufpos = -1;
    maxNextCharInd = 0;
    tokenBegin = 0;
    prevCharIsCR = false;
    prevCharIsLF = false;
  }

  public void ReInit(InputStream dstream, String encoding, int startline, int startcolumn)
      throws UnsupportedEncodingException {
    ReInit(encoding == null ? new InputStreamReader(dstream)
        : new InputStreamReader(dstream, encoding), startline, startcolumn);
  }

  /** Starts a new token and returns its first character. */
  public char BeginToken() throws IOException {
    // The characters before the last one read are no longer needed; the last one is kept, so that
    // the end of input has a position.
    if (bufpos > 0) {
      int keep = bufpos;
      System.arraycopy(buffer, keep, buffer, 0, maxNextCharInd - keep);
      System.arraycopy(bufline, keep, bufline, 0, maxNextCharInd - keep);
      System.arraycopy(bufcolumn, keep, bufcolumn, 0, maxNextCharInd - keep);
      maxNextCharInd -= keep;
      bufpos = 0;
    }
    tokenBegin = bufpos + 1;
    char c = readChar();
    tokenBegin = bufpos;
    return c;
  }

  /** Returns the next character, first the ones given back by {@link #backup(int)}. */
  public char readChar() throws IOException {
    if (bufpos + 1 < maxNextCharInd) {
      return buffer[++bufpos];
    }
    int c = inputStream.read();
    if (c == -1) {
      throw new IOException("end of input");
    }
    if (maxNextCharInd == buffer.length) {
      int size = buffer.length * 2;
      buffer = java.util.Arrays.copyOf(buffer, size);
      bufline = java.util.Arrays.copyOf(bufline, size);
      bufcolumn = java.util.Arrays.copyOf(bufcolumn, size);
    }
    bufpos = maxNextCharInd++;
    buffer[bufpos] = (char) c;
    updateLineColumn((char) c);
    return (char) c;
  }

  /** A CR LF pair ends one line; a tab moves the column to the next tab stop. */
  private void updateLineColumn(char c) {
    column++;
    if (prevCharIsLF) {
      prevCharIsLF = false;
      line += (column = 1);
    } else if (prevCharIsCR) {
      prevCharIsCR = false;
      if (c == '\n') {
        prevCharIsLF = true;
      } else {
        line += (column = 1);
      }
    }
    if (c == '\r') {
      prevCharIsCR = true;
    } else if (c == '\n') {
      prevCharIsLF = true;
    } else if (c == '\t') {
      column--;
      column += (tabSize - (column % tabSize));
    }
    bufline[bufpos] = line;
    bufcolumn[bufpos] = column;
  }

  /** Gives back the last amount characters; they are read again. */
  public void backup(int amount) {
    bufpos -= amount;
  }

  /** The text of the current token. */
  public String GetImage() {
    return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
  }

  public int getBeginLine() {
    return lineAt(tokenBegin);
  }

  public int getBeginColumn() {
    return columnAt(tokenBegin);
  }

  public int getEndLine() {
    return lineAt(bufpos);
  }

  public int getEndColumn() {
    return columnAt(bufpos);
  }

  /** At the end of input the position of the last character counts. */
  private int lineAt(int index) {
    return maxNextCharInd == 0 ? line : bufline[Math.max(0, Math.min(index, maxNextCharInd - 1))];
  }

  private int columnAt(int index) {
    return maxNextCharInd == 0 ? column : bufcolumn[Math.max(0, Math.min(index, maxNextCharInd - 1))];
  }
}
