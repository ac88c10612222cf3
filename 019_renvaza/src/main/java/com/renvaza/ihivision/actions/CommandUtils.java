package com.renvaza.ihivision.actions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers shared by the commands of an action sequence.
 */
public final class CommandUtils {

    private static final Logger LOGGER = Logger.getLogger(CommandUtils.class.getName());

    private CommandUtils() {
    }

    /**
     * Writes the text (UTF-8) into the file.
     *
     * @see #saveToFile(byte[], String)
     */
    public static boolean saveToFile(String content, String fileName) {
        return saveToFile(content.getBytes(StandardCharsets.UTF_8), fileName);
    }

    /**
     * Writes the data into the file, replacing its content; missing parent folders are created.
     *
     * @return true if the file was written, false on an error, which is logged
     */
    public static boolean saveToFile(byte[] data, String fileName) {
        File file = new File(fileName);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            LOGGER.log(Level.SEVERE, "Cannot create folder {0}", parent);
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Cannot write " + fileName, e);
            return false;
        }
    }
}
