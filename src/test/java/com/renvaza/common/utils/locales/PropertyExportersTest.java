/*
 * Writes a default bundle and a German bundle, runs CSVExporter's main, and checks both outputs.
 * The CSV holds the file, key, default text and each locale's text. The XML holds a text element
 * per locale, and an optional fourth argument selects a single output format.
 */
package com.renvaza.common.utils.locales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvaza.deviceMgmt.scripts.CSVExporter;

/** CSVExporter exports the base bundles below a folder with their translations as CSV and XML. */
class PropertyExportersTest {

    @Test
    void exportsBundlesWithTranslations(@TempDir Path dir) throws Exception {
        Path res = Files.createDirectories(dir.resolve("res"));
        // "Save; all" contains the CSV separator, so the exporter has to quote it.
        Files.write(res.resolve("msg.properties"), List.of("open=Open", "save=Save; all"));
        // Written in ISO-8859-1, so Ö is a single byte.
        Files.write(res.resolve("msg_de.properties"), List.of("open=\u00d6ffnen"), StandardCharsets.ISO_8859_1);
        Path out = Files.createDirectories(dir.resolve("out"));

        CSVExporter.main(res.toString(), out.toString(), "de");

        // The File column holds the bundle path without ".properties".
        String base = res.resolve("msg").toString();
        // save has no German text, so its row ends with an empty last field.
        assertEquals(List.of("File;Key;default;de", base + ";open;Open;\u00d6ffnen", base + ";save;\"Save; all\";"),
                Files.readAllLines(out.resolve("translations.csv")));
        String xml = Files.readString(out.resolve("translations.xml"));
        assertTrue(xml.contains("<text locale=\"de\">\u00d6ffnen</text>"), xml);
    }

    @Test
    void formatArgumentPicksOneExporter(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("msg.properties"), List.of("open=Open"));

        // Locales are given as a comma list; "xml" picks only the XML exporter, and fr, which has
        // no bundle, gets an empty text element.
        CSVExporter.main(dir.toString(), dir.toString(), "de,fr", "xml");

        assertFalse(Files.exists(dir.resolve("translations.csv")));
        assertTrue(Files.readString(dir.resolve("translations.xml")).contains("<text locale=\"fr\"/>"));
    }
}
