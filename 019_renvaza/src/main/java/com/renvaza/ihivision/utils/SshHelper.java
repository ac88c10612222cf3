/*
 * Finds the SSH known_hosts file, creating an empty one when it is missing. The file is first
 * searched for by name. If it is not found, it is created inside the ../config folder when that
 * folder can be found. Null is returned when the config folder is missing or creation throws.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public class SshHelper {
    public final static String KNOWN_HOST_FILE_NAME = "known_hosts";
    public final static String CONFIG_DIR_REL_PATH = "../config";
    private static final Logger LOGGER = LogHelper.getMyLogger(SshHelper.class);

    public static File findOrCreateKnownHostsFile() {
        File file = FileSystemHelper.findFile(KNOWN_HOST_FILE_NAME);
        if(file == null) {
            File configDir = FileSystemHelper.findFile(CONFIG_DIR_REL_PATH);
            if(configDir != null && configDir.exists()) {
                file = new File(configDir, KNOWN_HOST_FILE_NAME);
                try {
                    // A false return, meaning the file already exists, is ignored. Only an
                    // IOException makes the method return null.
                    file.createNewFile();
                    LOGGER.info("\"" + KNOWN_HOST_FILE_NAME + "\" file created" );
                } catch (IOException ex) {
                    return null;
                }
            }
        }
        // Reached with null when neither the file nor an existing config folder was found.
        return file;
    }
}
