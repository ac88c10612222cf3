package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public class SshHelper {

    public static final String KNOWN_HOST_FILE_NAME = "known_hosts";
    public static final String CONFIG_DIR_REL_PATH = "../config";

    private final static Logger LOGGER = LogHelper.getMyLogger(SshHelper.class);

    /**
     * Returns null when no known_hosts file is found and ../config is missing or the file cannot
     * be created. Callers must handle null.
     */
    public static File findOrCreateKnownHostsFile() {
        // Tries to find the "known_hosts" file. If not found, tries to create it
        // in the "../config" folder.
        // On success returns "known_hosts" file, else returns null.
        File knownHostsFile = FileSystemHelper.findFile(KNOWN_HOST_FILE_NAME);
        if (knownHostsFile == null) {
            // "known_hosts" file was not found. Create it, if possible:

            // find folder "..\config"
            File configFolder = FileSystemHelper.findFile(CONFIG_DIR_REL_PATH);
            boolean isConfigFolderExisting = (configFolder != null) && configFolder.exists();
            if (isConfigFolderExisting) {
                // create file "..\config\known_hosts"
                knownHostsFile = new File(configFolder, KNOWN_HOST_FILE_NAME);
                try {
                    // If the file already exists, this returns false without an exception, and the
                    // existing file is still returned.
                    knownHostsFile.createNewFile();
                    LOGGER.info("\"known_hosts\" file created");
                }
                catch (IOException e) {
                    // this should be handled at the caller side
                    knownHostsFile = null;
                }
            } // if
            else {
                knownHostsFile = null;
            }
        } // if
        return knownHostsFile;
    }
}
