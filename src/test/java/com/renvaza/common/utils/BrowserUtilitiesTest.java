package com.renvaza.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A page opened in the browser the user set up: the browser gets the page's canonical URL. */
class BrowserUtilitiesTest {

    @Test
    void opensCanonicalUrlInGivenBrowser(@TempDir Path dir) throws Exception {
        Path opened = dir.resolve("opened.txt");
        Path browser = dir.resolve("browser");
        // echo joins its arguments with spaces, so the file holds "--new-window <url>" on one
        // line.
        Files.write(browser, List.of("#!/bin/sh", "echo \"$@\" > " + opened));
        browser.toFile().setExecutable(true);
        // The help directory is created so that the help/.. segment names a real directory.
        Files.createDirectories(dir.resolve("help"));

        BrowserUtilities.displayURL(new URL("file://" + dir + "/help/../index.html#intro"),
                new CommandLine(browser.toString(), new String[] { "--new-window" }), true);

        // The browser runs as a separate process, so the test polls up to 50 × 100 ms = 5 s for a
        // non-empty file, because the file can exist before it is written.
        for (int i = 0; i < 50 && !(Files.exists(opened) && Files.size(opened) > 0); i++) {
            Thread.sleep(100);
        }
        // toRealPath makes the expected URL canonical even when the temporary directory's path
        // goes through a symbolic link.
        assertEquals(List.of("--new-window " + new URL("file://" + dir.toRealPath() + "/index.html#intro")),
                Files.readAllLines(opened));
    }

    /** The URL of a file as File.toURI gives it, "file:/..." without an authority. */
    @Test
    void opensCanonicalUrlOfAFileUri(@TempDir Path dir) throws Exception {
        Path opened = dir.resolve("opened.txt");
        Path browser = dir.resolve("browser");
        Files.write(browser, List.of("#!/bin/sh", "echo \"$@\" > " + opened));
        browser.toFile().setExecutable(true);
        Files.createDirectories(dir.resolve("help"));

        BrowserUtilities.displayURL(dir.resolve("help/../index.html").toFile().toURI().toURL(),
                new CommandLine(browser.toString()), true);

        for (int i = 0; i < 50 && !(Files.exists(opened) && Files.size(opened) > 0); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of(new URL("file://" + dir.toRealPath() + "/index.html").toString()), Files.readAllLines(opened));
    }
}
