package com.renvaza.ihivision.model;

import com.renvaza.ihivision.IndHiVisionConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Marker files are empty files whose existence alone acts as a flag.
 */
public class MarkerFileHandler {

    public static final String PATH_TO_VAR_DIRECTORY = IndHiVisionConstants.VAR_DIR();

    private static final Logger LOGGER = Logger.getLogger(MarkerFileHandler.class.getName());

    /**
     * Generates a marker file with a given name at a given location.
     *
     * @param type Type of marker file
     * @param location Directory where the marker file will be generated
     */
    public static void generateMarkerFile(MarkerFileType type, String location) {
        try {
            // The file name comes from the type label; NEW_DB gives "new_db" inside location.
            File markerFile = new File(location, type.label);
            // Opening the stream creates the file, or truncates an existing one to zero length.
            // Nothing is written. Failures are only logged, so callers cannot tell whether the
            // file was created.
            OutputStream out = new FileOutputStream(markerFile);
            out.close();
            LOGGER.log(Level.INFO, "Created marker file {0} at path {1}.", new String[]{type.label, location});
        } catch (IOException ex) {
            Logger.getLogger(MarkerFileHandler.class.getName()).log(Level.SEVERE,
                    "There was an error while trying to save marker file. Please see stack trace for more information.",
                    ex);
        }
    }

    /**
     * Deletes a marker file from a given location.
     *
     * @param type Type of marker file.
     * @param location Location where the marker file is to be found.
     */
    public static void deleteMarkerFile(MarkerFileType type, String location) {
        File markerFile = new File(location, type.label);
        // A missing file is a no-op.
        if (markerFile.exists()) {
            markerFile.delete();
            LOGGER.log(Level.INFO, "Deleted marker file {0} from path {1}.", new String[]{type.label, location});
        }
    }

    /**
     * Checks if there is a specific marker file in the specific location.
     *
     * @param type     Type of marker file.
     * @param location Directory to check for the marker file
     * @return True if the marker file exists, and false otherwise.
     */
    public static boolean isMarkerFile(MarkerFileType type, String location) {
        File markerFile = new File(location, type.label);
        // Any file or directory with the label name counts as present.
        return markerFile.exists();
    }

    public static enum MarkerFileType {

        NEW_DB("new_db");
        public final String label;

        private MarkerFileType(String label) {
            this.label = label;
        }
    }
}
