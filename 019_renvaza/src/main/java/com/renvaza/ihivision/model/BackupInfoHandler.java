/*
 * Writes a BackupInfo to a text file as one "Key: value" line per field and parses such text back
 * into a new BackupInfo. The keys and the separator serve both directions, so changing one changes
 * the file format for writing and reading alike. Parsing does not check for missing fields;
 * BackupInfo.checkBackupInfo does that.
 */
package com.renvaza.ihivision.model;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages saving and reading backup information.
 *
 *
 */
class BackupInfoHandler {
    /**
     * Keys are matched at line start, and none is a prefix of another, so the order of the
     * startsWith checks in getBackupInfoFromData does not change the result.
     */
    public static final String PRODUCT_NAME_KEY = "Product";
    public static final String VERSION_KEY = "Version";
    public static final String VENDOR_KEY = "Vendor";
    public static final String DB_VERSION_KEY = "DBVersion";
    public static final String BACKUP_VARIANT = "BackupVariant";
    public static final String BACKUP_OS = "OS";
    public static final String BACKUP_INSTALL_INFO = "InstallInfo";
    public static final String BACKUP_TIME_KEY = "BackupTime";
    /**
     * The value starts at key length plus this separator's length, so the colon and the single
     * space are both required on every line.
     */
    public static final String KEY_VALUE_SEPARATOR = ": ";
    static final String BACKUP_INFO_DATA_SEPARATOR = "\n";

    /**
     * Saves backup information into a file.
     *
     * @param backupInfoData the backup info.
     * @throws java.io.IOException if an error occurs.
     */
    static void saveBackupInfo(final BackupInfo backupInfoData, final File backupInfoFile, final Logger logger) throws IOException {
        BufferedWriter writer = null;
        try {
            // FileWriter truncates an existing file and writes with the default charset.
            writer = new BufferedWriter(new FileWriter(backupInfoFile));
            // A null field is written as the text null, which reads back as that string, or for
            // the variant fails in Variant.valueOf.
            writer.write(PRODUCT_NAME_KEY + KEY_VALUE_SEPARATOR + backupInfoData.getProductName());
            writer.newLine();
            writer.write(VERSION_KEY + KEY_VALUE_SEPARATOR + backupInfoData.getVersion());
            writer.newLine();
            writer.write(VENDOR_KEY + KEY_VALUE_SEPARATOR + backupInfoData.getVendor());
            writer.newLine();
            writer.write(DB_VERSION_KEY + KEY_VALUE_SEPARATOR + backupInfoData.getDbVersion());
            writer.newLine();
            writer.write(BACKUP_VARIANT + KEY_VALUE_SEPARATOR + backupInfoData.getBackupVariant());
            writer.newLine();
            writer.write(BACKUP_OS + KEY_VALUE_SEPARATOR + backupInfoData.getOs());
            writer.newLine();
            writer.write(BACKUP_INSTALL_INFO + KEY_VALUE_SEPARATOR + backupInfoData.getInstallInfo());
            writer.newLine();
            writer.write(BACKUP_TIME_KEY + KEY_VALUE_SEPARATOR + backupInfoData.getBackupTime());
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            // The original exception is not attached, so callers see only this message.
            throw new IOException("Cannot save backup info");
        } finally {
            try {
                if (writer != null) {
                    // A close failure is only logged, so a save whose writes and flush succeeded
                    // still returns normally.
                    writer.close();
                }
            } catch (IOException e) {
                logger.log(Level.WARNING, "cannot close writer for backup info");
            }
        }
    }

    /**
     * Retrieves the backup information from data.
     *
     * @param backupInfoData the backup information.
     * @return a BackupInfo instance.
     */
    static BackupInfo getBackupInfoFromData(final String backupInfoData) {
        BackupInfo result = new BackupInfo();
        // Null or empty input is rejected before any parsing.
        if (backupInfoData == null || backupInfoData.isEmpty()) {
            throw new IllegalArgumentException("Invalid Backup format; backup info file not found or empty.");
        }
        String[] lines = backupInfoData.split(BACKUP_INFO_DATA_SEPARATOR);
        // Lines with no known key are ignored, and a repeated key keeps its last value. Example:
        // for "Version: 8.1" the key length 7 plus separator 2 gives substring(9), which is 8.1; a
        // line that is just "Version" throws StringIndexOutOfBoundsException.
        for (String line : lines) {
            if (line.startsWith(PRODUCT_NAME_KEY)) {
                result.setProductName(line.substring(PRODUCT_NAME_KEY.length() + KEY_VALUE_SEPARATOR.length()));
                continue;
            }
            if (line.startsWith(VERSION_KEY)) {
                result.setVersion(line.substring(VERSION_KEY.length() + KEY_VALUE_SEPARATOR.length()));
                continue;
            }
            if (line.startsWith(VENDOR_KEY)) {
                result.setVendor(line.substring(VENDOR_KEY.length() + KEY_VALUE_SEPARATOR.length()));
                continue;
            }
            if (line.startsWith(DB_VERSION_KEY)) {
                result.setDbVersion(line.substring(DB_VERSION_KEY.length() + KEY_VALUE_SEPARATOR.length()));
                continue;
            }
            if (line.startsWith(BACKUP_TIME_KEY)) {
                result.setBackupTime(line.substring(BACKUP_TIME_KEY.length() + KEY_VALUE_SEPARATOR.length()));
                continue;
            }
            if (line.startsWith(BACKUP_VARIANT)) {
                // An unknown variant text throws IllegalArgumentException from valueOf.
                result.setBackupVariant(BackupInfo.Variant.valueOf(line.substring(BACKUP_VARIANT.length() + KEY_VALUE_SEPARATOR.length())));
                continue;
            }
            if (line.startsWith(BACKUP_OS)) {
                result.setOs(line.substring(BACKUP_OS.length() + KEY_VALUE_SEPARATOR.length()));
                continue;
            }
            if (line.startsWith(BACKUP_INSTALL_INFO)) {
                result.setInstallInfo(line.substring(BACKUP_INSTALL_INFO.length() + KEY_VALUE_SEPARATOR.length()));
            }
        }
        if (result.getBackupVariant() == null) {
            // no variant given: default to V1
            result.setBackupVariant(BackupInfo.Variant.V1);
        }

        return result;
    }
}
