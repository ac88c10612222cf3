package com.renvaza.ihivision.model;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static class for managing information about a backup. This information contains various facts about project like product name, vendor,
 * backup time, naming of the fields of the information are public static final according to the current Backup file format.
 *
 */
class BackupInfoHandler {


    /**
     * The key for Product field in the information data saved on the file. If the fields of the file change (like the Product ID) then this
     * implies a change of the file format and the constant can no longer be used (the backup file will be rejected -> IllegalArgumentException)
     */
    public static final String PRODUCT_NAME_KEY = "Product";
    /**
     * The key for Version field in the information data saved on the file. If the fields of the file change (like the Version) then this
     * implies a change of the file format and the constant can no longer be used (the backup file will be rejected -> IllegalArgumentException)
     */
    public static final String VERSION_KEY = "Version";
    /**
     * The key for Vendor field in the information data saved on the file. If the fields of the file change (like the Vendor) then this implies
     * a change of the file format and the constant can no longer be used (the backup file will be rejected -> IllegalArgumentException)
     */
    public static final String VENDOR_KEY = "Vendor";
    /**
     * The key for DbVersion field in the information data saved on the file. If the fields of the file change (like the DbVersion) then this
     * implies a change of the file format and the constant can no longer be used (the backup file will be rejected -> IllegalArgumentException)
     */
    public static final String DB_VERSION_KEY = "DBVersion";
    /**
     * The key for backup time field in the information data saved on the file. If the fields of the file change (like the backup time) then
     * this implies a change of the file format and the constant can no longer be used (the backup file will be rejected -> IllegalArgumentException)
     */
    public static final String BACKUP_TIME_KEY = "BackupTime";
    /**
     * The separator used to separate a key from the value field in the information data saved on the file. If this change than the file
     * format changes and then the constant can no longer be used (the backup file will be rejected -> IllegalArgumentException)
     */
    public static final String KEY_VALUE_SEPARATOR = ": ";
    /**
     * The number of lines data in the file that contains information about a backup, this will be used to check the file config for import
     */
    public static final int BACKUP_INFO_LINES_NO = 5;

    /**
     * Writes the five "Key: value" lines in the order that getBackupInfoFromData checks them by
     * line index. Reordering these writes makes every saved file fail to parse. An existing file
     * at bkpInfoFile is overwritten.
     */
    static void saveBackupInfo(BackupInfo info, File bkpInfoFile) throws IOException {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(bkpInfoFile));

            // String concatenation turns a null getter result into the text "null", so null values
            // are saved and read back as that text.
            writer.write(PRODUCT_NAME_KEY + KEY_VALUE_SEPARATOR + info.getProductName());
            writer.newLine();
            writer.write(VERSION_KEY + KEY_VALUE_SEPARATOR + info.getVersion());
            writer.newLine();
            writer.write(VENDOR_KEY + KEY_VALUE_SEPARATOR + info.getVendor());
            writer.newLine();
            writer.write(DB_VERSION_KEY + KEY_VALUE_SEPARATOR + info.getDbVersion());
            writer.newLine();
            writer.write(BACKUP_TIME_KEY + KEY_VALUE_SEPARATOR + info.getBackupTime());
            writer.newLine();

            writer.flush();

        } catch (IOException ex) {
            ex.printStackTrace();
            // The stack trace is printed here because the rethrown exception carries only this
            // message.
            throw new IOException("Cannot save backup info");

        } finally {
            // The writer is closed even after a write failure. A close failure is only logged, so
            // it cannot replace an exception thrown in the try block.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ignored) {
                Logger.getLogger(BackupInfoHandler.class.getName()).log(Level.WARNING, "cannot close writer for backup info");
            }
        }
    }

    /**
     * Parses text in the format written by saveBackupInfo. Throws IllegalArgumentException on null
     * or empty input, on fewer than BACKUP_INFO_LINES_NO lines, or when a line does not start with
     * its expected key.
     */
    static BackupInfo getBackupInfoFromData(String backupInfoData) {
        BackupInfo info = new BackupInfo();
        if (backupInfoData == null || backupInfoData.isEmpty()) {
            throw new IllegalArgumentException("Invalid Backup format; backup info file not found or empty.");
        }
        // A trailing "\n" gives no extra empty element, because String.split drops trailing empty
        // strings. Any "\r" from CRLF input stays at the end of each value.
        String[] lines = backupInfoData.split("\n");
        // Lines after the fifth are accepted, and the switch ignores them.
        if (lines.length < BACKUP_INFO_LINES_NO) {
            throw new IllegalArgumentException("Invalid Backup format; invalid backup info file.");
        }
        int keyLength;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            switch (i) {
                case 0:
                    // Only the key prefix is checked, and the separator is assumed. For example,
                    // "Product: X" gives keyLength 7 + 2 = 9 and the value "X". A line that is
                    // just "Product" makes substring throw StringIndexOutOfBoundsException.
                    if (line.startsWith(PRODUCT_NAME_KEY)) {
                        keyLength = PRODUCT_NAME_KEY.length() + KEY_VALUE_SEPARATOR.length();
                        info.setProductName(line.substring(keyLength));
                    } else {
                        throw new IllegalArgumentException("Invalid Backup format; invalid line no " + i + " in backup info file");
                    }
                    break;
                case 1:
                    if (line.startsWith(VERSION_KEY)) {
                        keyLength = VERSION_KEY.length() + KEY_VALUE_SEPARATOR.length();
                        info.setVersion(line.substring(keyLength));
                    } else {
                        throw new IllegalArgumentException("Invalid Backup format; invalid line no " + i + " in backup info file");
                    }

                    break;
                case 2:
                    if (line.startsWith(VENDOR_KEY)) {
                        keyLength = VENDOR_KEY.length() + KEY_VALUE_SEPARATOR.length();
                        info.setVendor(line.substring(keyLength));
                    } else {
                        throw new IllegalArgumentException("Invalid Backup format; invalid line no " + i + " in backup info file");
                    }
                    break;
                case 3:
                    if (line.startsWith(DB_VERSION_KEY)) {
                        keyLength = DB_VERSION_KEY.length() + KEY_VALUE_SEPARATOR.length();
                        info.setDbVersion(line.substring(keyLength));
                    } else {
                        throw new IllegalArgumentException("Invalid Backup format; invalid line no " + i + " in backup info file");
                    }
                    break;
                case 4:
                    if (line.startsWith(BACKUP_TIME_KEY)) {
                        keyLength = BACKUP_TIME_KEY.length() + KEY_VALUE_SEPARATOR.length();
                        info.setBackupTime(line.substring(keyLength));
                    } else {
                        throw new IllegalArgumentException("invalid line no " + i + " in backup info file");
                    }
                    break;
            }
        }
        return info;
    }
}
