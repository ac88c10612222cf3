package com.renvaza.common.utils.locales;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PropertyCleaner as its main cleans a translated bundle against the default one. */
class PropertyCleanerTest {

    @Test
    void cleansTranslatedBundle(@TempDir Path dir) throws Exception {
        Path defaults = dir.resolve("msg.properties");
        Path german = dir.resolve("msg_de.properties");
        Files.write(defaults, List.of("# defaults", "open=Open", "close=Close", "save=Save"));
        Files.write(german, List.of("# German", "save=Speichern", "close=", "open=\u00d6ffnen", "gone=Weg"),
                StandardCharsets.ISO_8859_1);

        PropertyCleaner.main(new String[] { german.toString(), dir.resolve("missing_de.properties").toString() });

        // The empty entry and the one the default bundle lacks are gone, the rest sorted.
        assertEquals(List.of("open=\\u00D6ffnen", "save=Speichern"), Files.readAllLines(german));
    }
}
