package com.renvaza.common.utils.exelauncher;

import com.renvaza.common.utils.streamlogging.CollectingStreamLogger;

import java.io.File;

/**
 * Runs an external program and collects what it writes to its standard output and error.
 */
public class StdOutExeLauncher extends ExeLauncher {

    protected CollectingStreamLogger stdout;
    protected CollectingStreamLogger stderr;
    private Thread stdoutReader;
    private Thread stderrReader;

    public StdOutExeLauncher(String[] cmdArray) {
        super(cmdArray, (File) null);
    }

    @Override
    protected void configure(ProcessBuilder pb) {
        // The standard streams are pipes, read below.
    }

    @Override
    protected void processStarted(Process started) {
        stdout = new CollectingStreamLogger(started.getInputStream());
        stderr = new CollectingStreamLogger(started.getErrorStream());
        stdoutReader = new Thread(stdout, "stdout reader");
        stderrReader = new Thread(stderr, "stderr reader");
        stdoutReader.start();
        stderrReader.start();
    }

    @Override
    protected void waitForOutput() throws InterruptedException {
        stdoutReader.join();
        stderrReader.join();
    }

    /** The standard output read so far, one line per line. */
    public String getStdout() {
        return stdout == null ? "" : stdout.toString();
    }

    /** The standard error read so far, one line per line. */
    public String getStderr() {
        return stderr == null ? "" : stderr.toString();
    }
}
