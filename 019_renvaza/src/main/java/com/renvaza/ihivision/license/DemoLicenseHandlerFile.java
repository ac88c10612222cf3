/*
 * Keeps each class id's install date as the first line of a file named after the id inside a given
 * directory. getInstallDate writes the supplied date only when that file is absent and then reads
 * the first line back, so every later call returns the first stored value. deleteClassIds removes
 * those files.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.LogHelper;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.util.logging.Level;
import java.util.logging.Logger;

class DemoLicenseHandlerFile implements DemoLicenseHandler {

    private static Logger LOGGER = LogHelper.getMyLogger(DemoLicenseHandlerFile.class);


    private String filePath;

    /**
     * filePath is used as a directory: the class id is appended after a '/'.
     */
    public DemoLicenseHandlerFile(String filePath) {

        this.filePath = filePath;
    }

    @Override
    public String getInstallDate(String classId, String dateNow) {

        try {
            File file = new File(filePath + '/' + classId);

            if (!file.exists()) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("storing date: " + dateNow);
                }
                FileWriter writer = new FileWriter(file.toString());
                writer.write(dateNow);
                writer.flush();
                writer.close();
                // The file is made read-only once it has been written, and it is never written
                // again while it exists.
                file.setReadOnly();
            }
            // The file is read back even right after it was written, so first and later calls take
            // the same path. Any I/O error returns null.
            FileReader fileReader = new FileReader(file);
            LineNumberReader reader = new LineNumberReader(fileReader);
            String date = reader.readLine();

            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("found date: " + date);
            }

            fileReader.close();

            return date;
        } catch (Exception e) {

            LOGGER.warning(e.toString() + ": " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void deleteClassIds(String[] classIds) {
        try {
            for (int i = 0; i < classIds.length; i++) {
                File file = new File(filePath + '/' + classIds[i]);
                // The result of delete is ignored, so ids with no file are skipped silently.
                file.delete();
            }
        } catch (Exception e) {

            LOGGER.warning(e.toString() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

}
