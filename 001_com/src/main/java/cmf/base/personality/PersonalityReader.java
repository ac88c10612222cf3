/*
 * Reads the personality name and version a module package declares, from the properties file at
 * CmfConstants.PERSONALITY_FILE_REF inside a package directory or a JAR archive. read picks the
 * archive or directory reader, both of which turn I/O failures into a CmfException, and then
 * parses the two properties into a CmfModulePersonality. main calls read on a sample directory and
 * a sample archive.
 */
package cmf.base.personality;

import cmf.base.CmfConstants;
import cmf.base.CmfException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

/**
 * Diese Klasse ermöglicht das Einlesen von Modul-Angaben als
 * CmfModulePersonality-Objekt aus einer Modul-Packung (Ordner oder Archiv).
 *
 */
public class PersonalityReader {

    /**
     * Erzeugt einen Modul-Personality Container durch Einlesen der Modul-Angaben
     * aus einem Packungs-Ordner oder einer Packungs-Datei.
     *
     */
    public static CmfModulePersonality read(File packageFile) {

        // A null or non-existent path is rejected with IllegalArgumentException before any file is
        // opened.
        if (packageFile == null || !packageFile.exists()) {
            throw new IllegalArgumentException();
        }
        Properties properties;
        // A regular file is opened as an archive; any other existing path, such as a directory, is
        // read from the file system.
        if (packageFile.isFile()) {
            LOGGER.log(Level.INFO, "reading module from archive: {0}", packageFile);
            properties = readArchiveProperties(packageFile);
        } else {
            properties = readDirectoryProperties(packageFile);
        }

        String personalityName = properties.getProperty("personality-name");
        String personalityVersionAsString = properties.getProperty("personality-version");
        // If the personality-version key is absent the string is null and Integer.parseInt throws
        // NumberFormatException; an absent name is passed on as null.
        int personalityVersion = Integer.parseInt(personalityVersionAsString);
        return new CmfModulePersonality(personalityName,
                personalityVersion);
    }

    private static Properties readDirectoryProperties(File personalityDirectory) {
        String pathName = personalityDirectory.getAbsolutePath();
        // The relative reference is joined with a forward slash, so a package at /pkg is read from
        // /pkg/personality/cmf.properties.
        File personalityFile = new File(pathName + "/" + CmfConstants.PERSONALITY_FILE_REF);

        try (InputStream isPersonality = new FileInputStream(personalityFile)) {
            return readStreamProperties(isPersonality);
        } catch (Exception exception) {
            throw CmfException.buildCmfException(exception);
        }
    }

    /**
     * Loads the key-value pairs from the given stream; the caller keeps ownership of the stream
     * and must close it.
     */
    public static Properties readStreamProperties(InputStream isPersonality) throws IOException {
        Properties personalityProperties;
        personalityProperties = new Properties();
        personalityProperties.load(isPersonality);
        return personalityProperties;
    }

    private static Properties readArchiveProperties(File pathToTest) {
        JarFile packageArchive = null;
        try {
            packageArchive = new JarFile(pathToTest);
            ZipEntry personalityPropertiesEntry = packageArchive.getEntry(CmfConstants.PERSONALITY_FILE_REF);
            Properties personalityProperties = new Properties();
            // The entry stream is not closed separately; closing the JarFile in the finally block
            // closes the streams it handed out.
            personalityProperties.load(packageArchive.getInputStream(personalityPropertiesEntry));
            return personalityProperties;
        } catch (IOException ioException) {
            throw CmfException.buildCmfException(ioException);
        } finally {
            if (packageArchive != null) {
                // A failure while closing is only printed, so it never replaces the returned
                // properties or the CmfException from the try block.
                try { packageArchive.close(); } catch (IOException ioException) { System.err.println(ioException.getMessage()); }
            }
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        File packageDir = new File("../psm-v1-test");
        System.out.println("Test fuer URI vom Typ 'file': " + packageDir.toString());
        read(packageDir);

        System.out.println("Pause...");

        File packageArchive = new File("../psm-v1-test/m-psm-1.jar");
        System.out.println("Test fuer URI vom Typ 'jar': " + packageArchive.toString());
        read(packageArchive);
    }

    private static final Logger LOGGER = Logger.getLogger(PersonalityReader.class.getName());

}
