package com.renvaza.common.utils.exelauncher;

/**
 * Told when the process of an ExeLauncher starts and ends.
 */
public interface ExeLauncherListener {

    void processStarted(ExeLauncher launcher);

    /** The process was ended by destroy(). */
    void processTerminated(ExeLauncher launcher);

    /** The process ended by itself, with the exit code. */
    void processExited(ExeLauncher launcher, int exitCode);
}
