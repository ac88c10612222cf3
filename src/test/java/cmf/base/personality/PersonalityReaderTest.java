/*
 * Checks PersonalityReader against a module folder and a jar built in a temporary directory, each
 * holding personality/cmf.properties with a name and a version. The folder's result is compared
 * with a CmfModulePersonality and the archive's through its toString. The second test checks that
 * a version that is not an integer, or a path that does not exist, throws.
 */
package cmf.base.personality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads the personality of a module from its folder and from its archive.
 */
class PersonalityReaderTest {

    @TempDir
    Path dir;

    @Test
    void readsPersonalityOfFolderAndArchive() throws Exception {
        Path folder = Files.createDirectories(dir.resolve("m-psm-1/personality"));
        // The version is written as the text 1000, and the assertion below expects the int 1000 in
        // the result.
        Files.write(folder.resolve("cmf.properties"), "personality-name=psm\npersonality-version=1000\n".getBytes("ISO-8859-1"));
        File archive = dir.resolve("m-psm-1.jar").toFile();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(archive))) {
            jar.putNextEntry(new JarEntry("personality/cmf.properties"));
            // The archive carries other values (fsm, 3) than the folder, so the two reads cannot
            // be mistaken for each other.
            jar.write("personality-name=fsm\npersonality-version=3\n".getBytes("ISO-8859-1"));
        }

        assertEquals(new CmfModulePersonality("psm", 1000), PersonalityReader.read(dir.resolve("m-psm-1").toFile()));
        // Compares by string, so this relies on toString giving personality[name,version], e.g.
        // personality[fsm,3].
        assertEquals("personality[fsm,3]", PersonalityReader.read(archive).toString());
    }

    @Test
    void refusesPersonalityWithoutNumericVersion() throws Exception {
        Path folder = Files.createDirectories(dir.resolve("m/personality"));
        // "1.0" is not an integer, so parsing the version is expected to throw
        // NumberFormatException.
        Files.write(folder.resolve("cmf.properties"), "personality-name=psm\npersonality-version=1.0\n".getBytes("ISO-8859-1"));

        assertThrows(NumberFormatException.class, () -> PersonalityReader.read(dir.resolve("m").toFile()));
        // A path that does not exist is neither a folder nor an archive, and reading it is
        // expected to give IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PersonalityReader.read(dir.resolve("missing").toFile()));
    }
}
