/*
 * Decides whether a file is a packaged module archive. It opens the file as a jar and accepts it
 * only when the spec, personality and config entries are present and the personality properties
 * name a personality and a version. A non-File argument, a missing entry or an unreadable archive
 * yields false rather than an exception.
 */
package cmf.core.check;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ModuleArchivePredicate extends BasePredicate {

    @Override
    public boolean evaluate(final Object fileParameter) {
        if (fileParameter == null || !(fileParameter instanceof File)) {
            return false;
        }

        final File pathToTest = (File) fileParameter;

        if (!pathToTest.exists() || !pathToTest.isFile()) {
            return false;
        }

        JarFile packageArchive = null;

        try {
            // Opening as a jar reads the zip structure, so a plain file that is not an archive
            // ends in IOException and thus in false.
            packageArchive = new JarFile(pathToTest);

            if (null == packageArchive.getEntry("spec/spec.xml")) {
                return false;
            }

            final ZipEntry personalityPropertiesEntry = packageArchive.getEntry("personality/cmf.properties");

            if (null == personalityPropertiesEntry) {
                return false;
            }

            final Properties personalityProperties = new Properties();
            personalityProperties.load(packageArchive.getInputStream(personalityPropertiesEntry));

            if (!evaluatePersonality(personalityProperties)) {
                return false;
            }

            final ZipEntry configPropertiesEntry = packageArchive.getEntry("spec/config.properties");

            if (null == configPropertiesEntry) {
                return false;
            }

            final Properties properties = new Properties();
            // The config properties are loaded but not inspected, so this step only requires that
            // the entry can be read as a properties stream.
            properties.load(packageArchive.getInputStream(configPropertiesEntry));

            return true;
        } catch (final IOException ioException) {
            return false;
        } finally {
            // The archive is closed on every path, including the early returns; a close failure is
            // only printed and does not change the result.
            if (packageArchive != null) {
                try {
                    packageArchive.close();
                } catch (final IOException ioException) {
                    System.err.println(ioException.getMessage());
                }
            }
        }
    }
}
