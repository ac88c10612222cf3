/*
 * Checks that RotatingFilesetHandler, fed either through a PrintStream or by direct write and
 * flush calls, writes each flushed chunk as one line of a file named from the pattern. Consecutive
 * equal chunks after the first are folded into a count line, multibyte characters survive, and a
 * file that passes the size limit is rotated into the next number. The %g in the pattern becomes
 * the file number, as the names out0.log, out1.log and out2.log in the assertions show.
 */
package com.renvaza.common.utils.outputstreams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Writes a program's output stream into rotating log files, one record a flush, repeats counted.
 */
class RotatingFilesetHandlerTest {

    @Test
    void writesEachFlushAndCountsRepeats(@TempDir Path dir) throws Exception {
        String pattern = new File(dir.toFile(), "out%g.log").getPath();
        RotatingFilesetHandler handler = new RotatingFilesetHandler(pattern, 100000, 2);
        handler.setUseParent(false);
        // With autoflush off, the handler gets a record boundary only at each explicit flush
        // below, so each print and flush pair makes one record.
        PrintStream out = new PrintStream(handler, false);
        out.print("first");
        out.flush();
        out.print("same");
        out.flush();
        out.print("same");
        out.flush();
        out.print("same");
        out.flush();
        out.print("other");
        out.flush();
        handler.close();

        List<String> lines = Files.readAllLines(dir.resolve("out0.log"));
        // Trace: "same" is flushed three times; the first is written, the next two are held back,
        // and the differing "other" first writes the count line for those two and then itself.
        assertEquals(List.of("first", "same", "... 2 more occurrences of this message were not logged", "other"), lines);
    }

    @Test
    void keepsCharactersOfSeveralBytes(@TempDir Path dir) throws Exception {
        String pattern = new File(dir.toFile(), "out%g.log").getPath();
        RotatingFilesetHandler handler = new RotatingFilesetHandler(pattern, 100000, 2);
        handler.setUseParent(false);
        PrintStream out = new PrintStream(handler, false);
        out.print("Gr\u00FC\u00DFe");
        out.flush();
        handler.close();

        // The PrintStream encodes with the platform charset, and the file is read back with that
        // same charset, so the line matches only if the bytes of each character were kept
        // together.
        assertEquals(List.of("Gr\u00FC\u00DFe"), Files.readAllLines(dir.resolve("out0.log"), Charset.defaultCharset()));
    }

    @Test
    void rotatesToTheNextFileWhenFull(@TempDir Path dir) throws Exception {
        String pattern = new File(dir.toFile(), "out%g.log").getPath();
        // The limit here is 20 bytes, and each 23-byte line alone goes past it.
        RotatingFilesetHandler handler = new RotatingFilesetHandler(pattern, 20, 3);
        handler.setUseParent(false);
        for (String text : new String[] { "line one is long enough", "line two is long enough" }) {
            // This bypasses the PrintStream, so the write and flush calls show directly what the
            // handler takes as one record.
            handler.write(text.getBytes());
            handler.flush();
        }
        handler.close();
        // A full file is rotated right after the record that filled it.
        assertEquals(List.of("line two is long enough"), Files.readAllLines(dir.resolve("out1.log")));
        // Trace: line one fills out0 and is rotated to out1; line two fills a new out0, and
        // rotation shifts out1 to out2 and out0 to out1.
        assertEquals(List.of("line one is long enough"), Files.readAllLines(dir.resolve("out2.log")));
    }
}
