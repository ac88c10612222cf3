/*
 * Decides whether a directory holds an unpacked module. The same three files as in an archive
 * module must exist below it, and the personality file must name a personality and a version.
 * Files are read through streams instead of jar entries, and every failure, read errors included,
 * is reported as false.
 */
package cmf.core.check;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ModuleDirectoryPredicate extends BasePredicate {

    @Override
    public boolean evaluate(final Object fileParameter) {
        if (fileParameter == null || !(fileParameter instanceof File)) {
            return false;
        }

        final File pathToTest = (File) fileParameter;

        if (!pathToTest.exists() || !pathToTest.isDirectory()) {
            return false;
        }

        final String pathName = pathToTest.getAbsolutePath();
        // Paths are joined with a forward slash, which java.io.File also accepts on Windows; e.g.
        // a directory /m gives /m/spec/spec.xml.
        final File specFile = new File(new StringBuilder().append(pathName).append("/").append("spec/spec.xml").toString());
        final File configFile = new File(new StringBuilder().append(pathName).append("/").append("spec/config.properties").toString());
        final File personalityFile = new File(new StringBuilder().append(pathName).append("/").append("personality/cmf.properties").toString());

        // Only the spec path must be a regular file; the config and personality paths need only
        // exist, and a directory at either of them fails on opening with an IOException, which
        // returns false.
        if (!specFile.exists() || !configFile.exists() || !personalityFile.exists() || !specFile.isFile()) {
            return false;
        }

        InputStream isPersonality = null;
        InputStream isConfig = null;

        try {
            isPersonality = new FileInputStream(personalityFile);
            final Properties personalityProperties = new Properties();

            personalityProperties.load(isPersonality);

            if (!evaluatePersonality(personalityProperties)) {
                return false;
            }

            // The config stream is opened only after the personality passes, so on that early
            // return only the personality stream needs closing.
            isConfig = new FileInputStream(configFile);

            final Properties properties = new Properties();

            properties.load(isConfig);

            return true;
        } catch (final IOException ioException) {
            return false;
        } finally {
            if (isPersonality != null) {
                try {
                    isPersonality.close();
                } catch (final IOException exception) {
                    // closing failures are ignored
                }
            }
            if (isConfig != null) {
                try {
                    isConfig.close();
                } catch (final IOException exception) {
                    // closing failures are ignored
                }
            }
        }
    }
}
