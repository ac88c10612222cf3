/*
 * Reads an input stream as characters in a given charset and splits it into lines, adding an
 * optional prefix to each. Each line goes to print, which writes and flushes it to the print
 * stream or logs a warning when there is none. start runs the reader on a new thread. When the
 * stream ends or fails, close releases the print stream unless it is System.out or System.err.
 * Subclasses override print to redirect lines.
 */
package com.renvaza.common.utils.streamlogging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Simply prints all lines in the given input stream (using a reader which converts the
 * bytes with the given charset, by default the platform default character set) to the
 * given print writer like for example System.err.
 */
public class StreamLogger implements Runnable {
	private static final Logger LOGGER = Logger.getLogger(StreamLogger.class.getPackage().getName());
	private InputStream is;
	private PrintStream printWriter;
	private String linePrefix;
	private Charset charset;

	public StreamLogger(InputStream is, PrintStream printWriter) {
		this(is, printWriter, Charset.defaultCharset());
	}

	public StreamLogger(InputStream is, PrintStream printWriter, Charset encoding) {
		super();
		this.is = is;
		this.printWriter = printWriter;
		this.charset = encoding;
	}

	protected void print(String line) {
		if (this.printWriter != null) {
			this.printWriter.println(line);
			this.printWriter.flush();
		} else {
			LOGGER.log(Level.WARNING, "** no printWriter ** {0}", line);
		}
	}

	protected void close() {
		// The shared standard streams are left open because other code still writes to them.
		if (this.printWriter != null && this.printWriter != System.err && this.printWriter != System.out) {
			this.printWriter.close();
		}
	}

	public void setLinePrefix(String linePrefix) {
		this.linePrefix = linePrefix;
	}

	public void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			try {
				try (BufferedReader br = new BufferedReader(new InputStreamReader(this.is, this.charset))) {
					int c = -1;
					// The do-while also prints text after the last newline, and prints an empty
					// final line when the stream ends right after a newline: "a\nb\n" prints "a",
					// "b" and "".
					do {
						int lastC = -1;
						String line;
						try {
							StringBuilder sb = new StringBuilder();
							for (;;) {
								c = br.read();
								if (c == '\n' || c < 0) {
									break;
								}
								sb.append((char) c);
								lastC = c;
							}
							// Strips a trailing carriage return so CRLF input gives the same lines
							// as LF input.
							if (lastC == '\r') {
								sb.deleteCharAt(sb.length() - 1);
							}
							line = sb.toString();
						} catch (IOException e) {
							// Marks the end in the output before rethrowing to the outer catch,
							// which logs the exception.
							print("\nService terminated " + new Date());
							throw e;
						}

						if (this.linePrefix != null) {
							line = this.linePrefix + ": " + line;
						}
						print(line);
					} while (c >= 0);
				}
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE, "IOException: {0}", e);
			}
		} finally {
			// close runs on every exit path, and its exceptions are swallowed so they cannot
			// escape the thread.
			try {
				close();
			} catch (Exception ex) {
				// ignored
			}
		}
	}

}
