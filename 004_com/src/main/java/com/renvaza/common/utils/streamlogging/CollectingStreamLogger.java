/*
 * Captures every line read by the base reader into an in-memory buffer returned by toString. It
 * also echoes each line to a LinePrintWriter if one was set.
 */
package com.renvaza.common.utils.streamlogging;

import java.io.InputStream;

public class CollectingStreamLogger extends StreamLogger {
	private StringBuffer sb = new StringBuffer();
	private LinePrintWriter lineWriter;

	public CollectingStreamLogger(InputStream is) {
		super(is, null); // use CollectingStreamLogger.print(String) instead
	}

	@Override
	protected void print(String line) {
		sb.append(line).append('\n');
		if (lineWriter != null) {
			lineWriter.println(line);
		}
	}

	@Override
	public String toString() {
		return sb.toString();
	}
	
	public void setLinePrintWriter(LinePrintWriter lineWriter) {
		this.lineWriter = lineWriter;
	}
}
