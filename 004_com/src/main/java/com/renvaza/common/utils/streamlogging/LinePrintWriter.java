package com.renvaza.common.utils.streamlogging;

/**
 * Receives the lines a stream logger reads, one by one.
 */
public interface LinePrintWriter {

	void println(String line);
}
