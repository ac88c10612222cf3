/*
 * Runs the licence splitter's main on a two-line third-party list in a temporary folder and
 * captures what it prints on standard output. It checks the two HTML table rows made from the
 * list's lines: name, version, licence anchors and URL, each wrapped in a no-wrap span.
 */
package com.renvaza.ihivision.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence list of the third-party components becomes the table of the documentation. */
class FOSSLicenseSplitterTest {

    @Test
    void licenceListBecomesTable(@TempDir Path dir) throws Exception {
        Path list = dir.resolve("THIRD-PARTY.txt");
        Files.write(list, List.of(
                "(Apache License 2.0) Commons Lang (org.apache.commons:commons-lang3:3.12.0 - https://commons.apache.org/lang)",
                "(EPL 1.0 + LGPL 2.1) Logback Core (ch.qos.logback:logback-core:1.2.3 - no url defined)"));
        // Standard output is swapped for a UTF-8 buffer while main runs and restored in finally,
        // so a failing main does not leave later output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        System.setOut(new PrintStream(table, true, "UTF-8"));
        try {
            FOSSLicenseSplitter.main(new String[] { list.toString() });
        } finally {
            System.setOut(out);
        }
        // Splits on any kind of line break; four lines means the two list entries land at indexes
        // 1 and 2, with one line before them and one after.
        String[] rows = table.toString("UTF-8").split("\\R");
        assertEquals(4, rows.length);
        String nowrap = "<span style=\"white-space: nowrap\">";
        assertEquals("<tr><td>Commons Lang</td><td>" + nowrap + "3.12.0</span></td><td>" + nowrap
                + "<a href=\"#Apache_License_2.0\"/>Apache License 2.0</span></td><td>" + nowrap
                + "<a href=\"https://commons.apache.org/lang\">https://commons.apache.org/lang</a></span></td></tr>", rows[1]);
        // Two licences become two links; no URL gives "-".
        assertEquals("<tr><td>Logback Core</td><td>" + nowrap + "1.2.3</span></td><td>" + nowrap
                + "<a href=\"#EPL_1.0\">EPL 1.0</a><br><a href=\"#LGPL_2.1\"/>LGPL 2.1</a></span></td><td>" + nowrap
                + "-</span></td></tr>", rows[2]);
    }
}
