package com.renvaza.common.utils.eds;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * The characters of an EDS file for the token manager, which may read one character ahead and put
 * it back, with the line and column of each.
 */
public class SimpleCharStream {

    private PushbackReader reader;
    private int line;
    private int column;
    private int lastLine;
    private int lastColumn;

    public SimpleCharStream(Reader stream) {
        this(stream, 1, 1);
    }

    public SimpleCharStream(Reader stream, int startLine, int startColumn) {
        ReInit(stream, startLine, startColumn);
    }

    public SimpleCharStream(InputStream stream, int startLine, int startColumn) {
        this(new InputStreamReader(stream), startLine, startColumn);
    }

    public void ReInit(Reader stream, int startLine, int startColumn) {
        reader = new PushbackReader(stream, 2);
        line = startLine;
        column = startColumn - 1;
    }

    public void ReInit(InputStream stream, int startLine, int startColumn) {
        ReInit(new InputStreamReader(stream), startLine, startColumn);
    }

    /** The next character, or -1 at the end. */
    int read() throws IOException {
        int c = reader.read();
        lastLine = line;
        lastColumn = column;
        if (c == '\n') {
            line++;
            column = 0;
        } else if (c >= 0) {
            column++;
        }
        return c;
    }

    /** Puts the character just read back. */
    void unread(int c) throws IOException {
        if (c >= 0) {
            reader.unread(c);
            line = lastLine;
            column = lastColumn;
        }
    }

    /** Line of the character read last. */
    int getLine() {
        return line;
    }

    /** Column of the character read last. */
    int getColumn() {
        return column;
    }
}
