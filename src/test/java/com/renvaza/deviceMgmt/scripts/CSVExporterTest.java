package com.renvaza.deviceMgmt.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The translation export of the device dialogs' texts: every base property file under a folder,
 * with its translations beside it, as one table.
 */
class CSVExporterTest {

    @TempDir
    Path dir;

    @Test
    void exportsTheTextsOfTheFolderWithTheirTranslations() throws Exception {
        Path texts = dir.resolve("in/dialog/Texts.properties");
        Files.createDirectories(texts.getParent());
        Files.write(texts, "hello=Hello\nbye=Bye\n".getBytes("ISO-8859-1"));
        Files.write(dir.resolve("in/dialog/Texts_de.properties"), "hello=Hallo\n".getBytes("ISO-8859-1"));
        Files.createDirectories(dir.resolve("out"));

        CSVExporter.main(dir.resolve("in").toString(), dir.resolve("out").toString(), "de", "csv");

        String base = dir.resolve("in/dialog/Texts").toString();
        List<String> rows = Files.readAllLines(dir.resolve("out/translations.csv"));
        assertEquals("File;Key;default;de", rows.get(0));
        assertEquals(base + ";hello;Hello;Hallo", rows.get(2));
        assertEquals(3, rows.size());
        // only the format asked for
        assertFalse(Files.exists(dir.resolve("out/translations.xml")));
    }
}
