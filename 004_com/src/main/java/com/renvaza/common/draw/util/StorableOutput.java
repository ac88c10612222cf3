package com.renvaza.common.draw.util;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes the values of Storable objects as text tokens that a StorableInput reads back.
 */
public class StorableOutput {

	private final PrintWriter fStream;

	public StorableOutput(OutputStream stream) {
		fStream = new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
	}

	public void writeInt(int i) {
		fStream.print(i);
		fStream.print(' ');
	}

	/**
	 * Writes the string quoted, or the token NULL for null.
	 */
	public void writeString(String s) {
		if (s == null) {
			fStream.print("NULL ");
			return;
		}
		fStream.print('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\n':
				fStream.print("\\n");
				break;
			case '\r':
				fStream.print("\\r");
				break;
			case '\t':
				fStream.print("\\t");
				break;
			case '"':
			case '\\':
				fStream.print('\\');
				fStream.print(c);
				break;
			default:
				fStream.print(c);
			}
		}
		fStream.print("\" ");
	}

	public void close() {
		fStream.close();
	}
}
