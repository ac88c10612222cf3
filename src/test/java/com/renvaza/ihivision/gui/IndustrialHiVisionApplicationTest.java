package com.renvaza.ihivision.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The GUI client as its users start it (README: gui). It runs in a process of its own, because the
 * start initialises the constants, which a JVM does once.
 */
class IndustrialHiVisionApplicationTest {

    @Test
    void versionIsPrintedAndNoWindowOpens() throws Exception {
        Process gui = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), IndustrialHiVisionApplication.class.getName(), "-version")
                .redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(gui.getInputStream()))) {
            String line;
            while ((line = out.readLine()) != null) {
                lines.add(line);
            }
        }
        assertEquals(0, gui.waitFor());
        // product name, version and build date, e.g. "IndHiVision 09.0.00 - December 15, 2026"
        String last = lines.get(lines.size() - 1);
        assertTrue(last.matches("IndHiVision \\d\\d\\.\\d\\.\\d\\d - .+ \\d{4}"), last);
    }
}
