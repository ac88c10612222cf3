/*
 * Starts a second JVM with the same Java and classpath, running Started in a temporary directory
 * that serves as both working directory and user.home. That directory holds the folders and
 * fsmlist.txt an installation has. The child reports success through its exit code and a shown
 * line in its output, which the parent collects in out.txt and checks. The test is skipped when
 * there is no display.
 */
package com.renvaza.hifusion.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.tools.psm.gui.PsmGeneratorGUI;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HiFusion started as its users start it, as a program of its own in a working directory laid
 * out as an installation: it shows the generator's window and its start dialog.
 */
class HiFusionTest {

    @TempDir
    Path dir;

    /** Runs HiFusion and says which window it shows (the program's constants are set once a JVM). */
    public static final class Started {
        /**
         * Polls 600 times at 100 ms, about a minute. It succeeds only when a showing
         * PsmGeneratorGUI and another showing Dialog are seen in the same pass. halt ends the JVM
         * at once with 0 on success and 1 on timeout, without running shutdown hooks.
         */
        public static void main(String[] args) throws Exception {
            // A daemon thread, so that a start that blocks cannot keep the JVM alive.
            Thread start = new Thread(() -> HiFusion.main(new String[0]));
            start.setDaemon(true);
            start.start();
            for (int i = 0; i < 600; i++) {
                Thread.sleep(100);
                Frame window = null;
                boolean dialog = false;
                for (Window w : Window.getWindows()) {
                    // The generator window is tested first, so it is never also counted as the
                    // dialog.
                    if (w instanceof PsmGeneratorGUI && w.isShowing()) {
                        window = (Frame) w;
                    } else if (w instanceof Dialog && w.isShowing()) {
                        dialog = true;
                    }
                }
                if (window != null && dialog) {
                    System.out.println("shown: " + window.getTitle());
                    Runtime.getRuntime().halt(0);
                }
            }
            Runtime.getRuntime().halt(1);
        }
    }

    @Test
    void startsAndShowsItsWindow() throws Exception {
        // Skipped, not failed, on a headless machine, because windows cannot be shown there.
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        Files.createDirectories(dir.resolve("legacy_modules"));
        Files.createDirectories(dir.resolve("additional_mibs"));
        Files.write(dir.resolve("fsmlist.txt"), "# FSM modules\n".getBytes(StandardCharsets.UTF_8));
        Path out = dir.resolve("out.txt");
        // Uses the running JVM's java executable and classpath. user.home points into the
        // temporary directory, and stdout and stderr are merged into out.txt.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), Started.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        // Waits 120 seconds, longer than the child's own polling, so a timeout shows up as exit
        // code 1 with its output rather than as a hang.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS), "HiFusion did not come up");
        String output = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
        // The child's output is the failure message, so a start error is visible in the test
        // report.
        assertEquals(0, p.exitValue(), output);
        assertTrue(output.contains("shown: "), output);
    }
}
