package com.renvaza.common.utils.exelauncher;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs an external program. Its standard streams are those of this program; listeners are told
 * when it starts and ends.
 */
public class ExeLauncher {

    private final String[] cmdArray;
    private final File workingDirectory;
    private final List<ExeLauncherListener> listeners = new CopyOnWriteArrayList<>();
    private Process process;
    private volatile boolean destroyed;
    private boolean exitReported;

    /**
     * @param cmdArray         the program and its arguments
     * @param workingDirectory the directory to run it in, null for the current one
     */
    public ExeLauncher(String[] cmdArray, File workingDirectory) {
        this.cmdArray = cmdArray;
        this.workingDirectory = workingDirectory;
    }

    public void addExeLauncherListener(ExeLauncherListener listener) {
        listeners.add(listener);
    }

    /** Starts the program. */
    public synchronized void start() throws IOException {
        ProcessBuilder pb = new ProcessBuilder(cmdArray);
        if (workingDirectory != null) {
            pb.directory(workingDirectory);
        }
        configure(pb);
        process = pb.start();
        processStarted(process);
        for (ExeLauncherListener l : listeners) {
            l.processStarted(this);
        }
    }

    /** Sets up the streams of the process; here they are those of this program. */
    protected void configure(ProcessBuilder pb) {
        pb.inheritIO();
    }

    /** Called right after the process started, e.g. to read its output. */
    protected void processStarted(Process started) {
    }

    /** Waits until the process has ended and its output is read. */
    public void waitForCompletion() {
        Process p = getProcess();
        if (p == null) {
            return;
        }
        boolean interrupted = false;
        while (true) {
            try {
                p.waitFor();
                waitForOutput();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        reportExit(p.exitValue());
    }

    /** Waits until the output of the ended process is read; nothing to wait for here. */
    protected void waitForOutput() throws InterruptedException {
    }

    private void reportExit(int exitCode) {
        synchronized (this) {
            if (exitReported || destroyed) {
                return;
            }
            exitReported = true;
        }
        for (ExeLauncherListener l : listeners) {
            l.processExited(this, exitCode);
        }
    }

    /** Ends the process. */
    public void destroy() {
        Process p = getProcess();
        if (p == null || destroyed) {
            return;
        }
        destroyed = true;
        p.destroy();
        for (ExeLauncherListener l : listeners) {
            l.processTerminated(this);
        }
    }

    public synchronized Process getProcess() {
        return process;
    }

    public boolean isRunning() {
        Process p = getProcess();
        return p != null && p.isAlive();
    }

    /** The exit code of the ended process, -1 while it runs or before it started. */
    public int getReturnCode() {
        Process p = getProcess();
        return p == null || p.isAlive() ? -1 : p.exitValue();
    }
}
