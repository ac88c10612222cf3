package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.network.ssh.DefaultSSHHostKeyVerifier;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;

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

    /**
     * Returns a JSch whose sessions check the host key against the "known_hosts" file with no user
     * to ask: a new host's key is taken and kept, a changed key is refused (with
     * StrictHostKeyChecking "yes"). Throws when the file can be neither found nor created.
     */
    public static JSch createHostKeyCheckingJSch() throws JSchException {
        File knownHostsFile = findOrCreateKnownHostsFile();
        if (knownHostsFile == null) {
            throw new JSchException("known_hosts file could not be found and could not be created either; the file is required by ssh transport");
        }
        DefaultSSHHostKeyVerifier hostKeyVerifier = new DefaultSSHHostKeyVerifier(knownHostsFile.getAbsolutePath());
        hostKeyVerifier.setConfirmDialogSuppressed(true);
        JSch jsch = new JSch();
        jsch.setHostKeyRepository(hostKeyVerifier);
        return jsch;
    }
}
