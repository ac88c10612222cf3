/*
 * Each call to getNextToken reads from the SimpleCharStream, skips filler, and builds one Token
 * according to its first character: '[' starts a section, '"' a string, ';', '=' or ',' a
 * single-character token, and any other word character a word that classify sorts by pattern.
 * Positions are taken from the stream's line and column after the first and after the last
 * character of the token. Lexical errors and read failures are both raised as TokenMgrError.
 */
package com.renvaza.common.utils.eds;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Splits an EDS file into the tokens of EDSParserConstants. Blanks, line ends and comments ("$"
 * to the end of the line) are skipped. A section header is "[name]", a string is in double quotes
 * (a backslash takes the next character as it is). A word made of letters, digits and '_' that
 * does not start with a digit is an identifier; other words are numbers (decimal, "0x" hex, "0b"
 * binary, floating point), times (hh:mm:ss), dates (mm-dd-yyyy), or else constants.
 */
public class EDSParserTokenManager implements EDSParserConstants {

    private static final Pattern IDENT = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Pattern DEC = Pattern.compile("[+-]?[0-9]+");
    private static final Pattern HEX = Pattern.compile("0[xX][0-9A-Fa-f]+");
    private static final Pattern BIN = Pattern.compile("0[bB][01]+");
    private static final Pattern TIME_P = Pattern.compile("[0-9]{1,2}:[0-9]{2}:[0-9]{2}");
    private static final Pattern DATE_P = Pattern.compile("[0-9]{1,2}-[0-9]{1,2}-[0-9]{4}");
    private static final Pattern FLOAT_P = Pattern.compile("[+-]?([0-9]+\\.[0-9]*|\\.[0-9]+)([eE][+-]?[0-9]+)?|[+-]?[0-9]+[eE][+-]?[0-9]+");

    private SimpleCharStream input;

    public EDSParserTokenManager(SimpleCharStream stream) {
        input = stream;
    }

    public void ReInit(SimpleCharStream stream) {
        input = stream;
    }

    private static boolean isWordChar(int c) {
        // Besides letters, digits and '_', the characters . - + : / also join a word, so "1.5e3",
        // "+7" and "a/b" are each read as one word.
        return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '-' || c == '+' || c == ':' || c == '/';
    }

    public Token getNextToken() {
        try {
            int c = input.read();
            // skip blanks and comments
            while (c >= 0 && (Character.isWhitespace(c) || c == '$')) {
                if (c == '$') {
                    // A comment runs to the newline, and the read after the loop moves past that
                    // newline; at the end of input the loop stops on -1.
                    while (c >= 0 && c != '\n') {
                        c = input.read();
                    }
                }
                c = input.read();
            }
            Token t = new Token();
            // Taken after the first character is read, so the token starts at that character's
            // position.
            t.beginLine = input.getLine();
            t.beginColumn = input.getColumn();
            StringBuilder image = new StringBuilder();
            if (c < 0) {
                t.kind = EOF;
                image.append("");
            } else if (c == '[') {
                image.append((char) c);
                do {
                    c = input.read();
                    if (c < 0) {
                        // Reaching the end of input before ']' is an error; the image keeps both
                        // brackets, and a line end inside is taken in as well.
                        throw error("unterminated section header", t);
                    }
                    image.append((char) c);
                } while (c != ']');
                t.kind = SECTION;
            } else if (c == '"') {
                image.append((char) c);
                while (true) {
                    c = input.read();
                    if (c < 0) {
                        throw error("unterminated string", t);
                    }
                    image.append((char) c);
                    // The character after a backslash is appended without being checked, so an
                    // escaped quote does not end the string; if input ends there, the next read
                    // raises the unterminated error.
                    if (c == '\\') {
                        int escaped = input.read();
                        if (escaped >= 0) {
                            image.append((char) escaped);
                        }
                    } else if (c == '"') {
                        break;
                    }
                }
                t.kind = STRING;
            } else if (c == ';' || c == '=' || c == ',') {
                image.append((char) c);
                t.kind = c == ';' ? END_OF_ENTRY : c == '=' ? ASSIGN : SEPARATOR;
            } else if (isWordChar(c)) {
                while (isWordChar(c)) {
                    image.append((char) c);
                    c = input.read();
                }
                // The loop has read one character past the word, so it is put back for the next
                // token; for example, "abc;" gives abc and then ';'. At the end of input nothing
                // is put back.
                input.unread(c);
                t.kind = classify(image.toString());
            } else {
                throw error("unexpected character '" + (char) c + "'", t);
            }
            t.image = image.toString();
            // Because of the unread, the end position is that of the last character of the token.
            t.endLine = input.getLine();
            t.endColumn = input.getColumn();
            return t;
        } catch (IOException e) {
            throw new TokenMgrError("Cannot read the EDS file: " + e.getMessage());
        }
    }

    /**
     * Tests each pattern in turn and returns the first full match, or CONSTANT when none matches;
     * for example, "0x1F" gives HEXADECIMAL, "1.5e3" gives FLOAT and "a-b" gives CONSTANT.
     */
    private static int classify(String word) {
        if (IDENT.matcher(word).matches()) {
            return IDENTIFIER;
        }
        if (HEX.matcher(word).matches()) {
            return HEXADECIMAL;
        }
        if (BIN.matcher(word).matches()) {
            return BINARY;
        }
        if (DEC.matcher(word).matches()) {
            return DECIMAL;
        }
        if (TIME_P.matcher(word).matches()) {
            return TIME;
        }
        if (DATE_P.matcher(word).matches()) {
            return DATE;
        }
        if (FLOAT_P.matcher(word).matches()) {
            return FLOAT;
        }
        return CONSTANT;
    }

    private static TokenMgrError error(String what, Token at) {
        // The position is where the failing token began, not where the error was found.
        return new TokenMgrError("Lexical error at line " + at.beginLine + ", column " + at.beginColumn + ": " + what);
    }
}
