package com.renvaza.ihivision.license;

import com.renvaza.common.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

/**
 * Keeps the first-use date of each class id in a file of that name in a directory.
 */
class DemoLicenseHandlerFile implements DemoLicenseHandler {

    /** Logger.  */
    private static final Logger LOGGER = LogHelper.getMyLogger(DemoLicenseHandlerFile.class);

    private final File directory;

    /**
     * @param directory the directory that holds the date files
     */
    public DemoLicenseHandlerFile(String directory) {
        this.directory = new File(directory);
    }

    /**
     * Writes dateNow to the class id's file if there is none yet and returns the date the file
     * holds; null if the file can't be written or read.
     */
    @Override
    public String getInstallDate(String classId, String dateNow) {
        File file = new File(directory, classId);
        try {
            if (!file.exists()) {
                Files.write(file.toPath(), dateNow.getBytes(StandardCharsets.UTF_8));
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            LOGGER.warning(e.toString());
        }
        return null;
    }

    @Override
    public void deleteClassIds(String[] classIds) {
        for (String classId : classIds) {
            new File(directory, classId).delete();
        }
    }
}
