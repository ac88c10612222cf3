package com.renvaza.common.utils.exelauncher;

import com.renvaza.common.utils.streamlogging.LinePrintWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs an external program, writes to its standard input, and hands each line of its output to a
 * line writer as it comes.
 */
public class StdInOutExeLauncher extends StdOutExeLauncher {

    private static final Logger LOGGER = Logger.getLogger(StdInOutExeLauncher.class.getName());

    private PrintStream stdin;

    public StdInOutExeLauncher(String[] cmdArray) {
        super(cmdArray);
    }

    /** The program's standard input, once it has started. */
    public synchronized PrintStream getStdin() {
        if (stdin == null) {
            stdin = new PrintStream(getProcess().getOutputStream(), true);
        }
        return stdin;
    }

    /** Ends the program's input. */
    public void closeStdin() {
        getStdin().close();
    }

    /** Writes the text to the program's standard input; a program that has ended gets nothing. */
    public void writeToStdin(String text) {
        try {
            OutputStream in = getProcess().getOutputStream();
            in.write(text.getBytes(Charset.defaultCharset()));
            in.flush();
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "Cannot write to the program's input", e);
        }
    }

    /** Each further line of the standard output goes to the writer. */
    public void setStdoutLinePrintWriter(LinePrintWriter writer) {
        stdout.setLinePrintWriter(writer);
    }

    /** Each further line of the standard error goes to the writer. */
    public void setStderrLinePrintWriter(LinePrintWriter writer) {
        stderr.setLinePrintWriter(writer);
    }
}
