package com.renvaza.ihivision;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Gives each test JVM a user folder of its own, below the folder the build names (testUserFolders,
 * under target), before any test class is loaded; the tests hand it on to the programs they start.
 * Elsewhere (the build's own VM) it does nothing.
 */
public class TestUserFolder implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        String base = System.getProperty("testUserFolders");
        if (base == null) {
            return;
        }
        try {
            Path folder = Files.createTempDirectory(Files.createDirectories(Path.of(base)), "jvm");
            System.setProperty("user.home", folder.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
