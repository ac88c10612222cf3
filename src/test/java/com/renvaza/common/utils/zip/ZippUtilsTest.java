/*
 * Builds a small project tree, archives its resources folder together with one extra file, and
 * reads the archive back three ways. The first read extracts everything, the second extracts one
 * folder with its leading path removed, and the third extracts only entries that match a suffix.
 */
package com.renvaza.common.utils.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project saved as an archive (its resources folder and its files) and read back, whole or one
 * folder of it, as the PSM generator and the multiconfig import do.
 */
class ZippUtilsTest {

    @Test
    void savesAProjectAndReadsItBackWholeOrByFolder(@TempDir Path dir) throws Exception {
        Path project = Files.createDirectories(dir.resolve("project"));
        Files.createDirectories(project.resolve("resources/icon"));
        Files.createDirectories(project.resolve("resources/properties"));
        Files.writeString(project.resolve("resources/icon/a.png"), "png");
        Files.writeString(project.resolve("resources/properties/t.properties"), "A=a");
        Files.writeString(project.resolve("data.properties"), "X=1");
        String archive = dir.resolve("p.zip").toString();

        // The resources folder keeps its own name inside the archive, while each listed extra file
        // lands at the archive root, as the read-back paths below show.
        ZippUtils.zipFolder(project.resolve("resources").toString(), List.of(project.resolve("data.properties").toString()), archive);

        Path loaded = dir.resolve("loaded");
        // A null filter extracts every entry.
        ZippUtils.unZipIt(archive, loaded.toString(), null);
        assertEquals("png", Files.readString(loaded.resolve("resources/icon/a.png")));
        assertEquals("X=1", Files.readString(loaded.resolve("data.properties")));

        Path temp = dir.resolve("temp");
        ZippUtils.unZipFolderFromArchive(archive, temp.toString(), "resources/properties");
        // Only the named folder is extracted, and its "resources/" prefix is dropped, so its files
        // land directly under the target.
        assertEquals("A=a", Files.readString(temp.resolve("properties/t.properties")));
        assertFalse(Files.exists(temp.resolve("icon")));

        Path props = dir.resolve("props");
        Files.createDirectories(props);
        // With the ".properties" filter, the png entry is skipped and data.properties is extracted
        // at the target root.
        ZippUtils.unZipIt(archive, props.toString(), ".properties");
        assertEquals("X=1", Files.readString(props.resolve("data.properties")));
        assertFalse(Files.exists(props.resolve("resources/icon/a.png")));
    }
}
