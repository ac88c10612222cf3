/*
 * Splits UTF-8 text into tokens: double-quoted strings, and words made of any run of characters
 * above space. readInt and readString each take one token and throw an IOException when it is of
 * the wrong kind. Values must therefore be read in the order they were written.
 */
package com.renvaza.common.draw.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.nio.charset.StandardCharsets;

/**
 * Reads back the values that a StorableOutput wrote.
 */
public class StorableInput {

	private final StreamTokenizer fTokenizer;

	public StorableInput(InputStream stream) {
		fTokenizer = new StreamTokenizer(new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)));
		// The default syntax is cleared first so that digits and signs are read as words, not
		// numbers, leaving the parsing to Integer.parseInt.
		fTokenizer.resetSyntax();
		fTokenizer.wordChars('!', 0x10FFFF);
		// Control characters and space, line ends included, separate tokens.
		fTokenizer.whitespaceChars(0, ' ');
		fTokenizer.quoteChar('"');
	}

	public int readInt() throws IOException {
		String word = readWord();
		try {
			return Integer.parseInt(word);
		}
		catch (NumberFormatException e) {
			throw new IOException("Integer expected: " + word);
		}
	}

	/**
	 * @return the string, or null where NULL was written
	 */
	public String readString() throws IOException {
		if (fTokenizer.nextToken() == '"') {
			return fTokenizer.sval;
		}
		// An unquoted NULL reads as null, while a quoted "NULL" is returned as that text.
		if (fTokenizer.ttype == StreamTokenizer.TT_WORD && "NULL".equals(fTokenizer.sval)) {
			return null;
		}
		throw new IOException("String expected at line " + fTokenizer.lineno());
	}

	private String readWord() throws IOException {
		if (fTokenizer.nextToken() != StreamTokenizer.TT_WORD) {
			throw new IOException("Value expected at line " + fTokenizer.lineno());
		}
		return fTokenizer.sval;
	}
}
