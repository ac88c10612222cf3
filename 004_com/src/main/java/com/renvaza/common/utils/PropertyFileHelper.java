package com.renvaza.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads and writes single values of properties files. A file that does not exist reads as empty;
 * writing a value keeps the file's other values.
 */
public abstract class PropertyFileHelper {

    private static final Logger LOGGER = LogHelper.getMyLogger(PropertyFileHelper.class);

    /** All values of the file; an empty set when the file does not exist. */
    public static synchronized Properties readProperties(String fileName) throws IOException {
        Properties props = new Properties();
        File file = new File(fileName);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            }
        }
        return props;
    }

    /** Replaces the file by the given values, creating its folder if needed. */
    public static synchronized void writeProperties(String fileName, Properties props) throws IOException {
        File file = new File(fileName);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
    }

    /** The value of the key, or null when the file or the key is missing. */
    public static String readProperty(String fileName, String key) {
        return readProperty(fileName, key, null);
    }

    /** The value of the key, or the default when the file or the key is missing. */
    public static String readProperty(String fileName, String key, String defaultValue) {
        try {
            return readProperties(fileName).getProperty(key, defaultValue);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Cannot read " + fileName, e);
            return defaultValue;
        }
    }

    /** The value of the key as a number, or the default when it is missing or no number. */
    public static int readIntProperty(String fileName, String key, int defaultValue) {
        String value = readProperty(fileName, key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** True only when the value of the key is "true" (case ignored). */
    public static boolean readBoolProperty(String fileName, String key) {
        return Boolean.parseBoolean(readProperty(fileName, key));
    }

    /** Sets one value of the file, keeping the others. */
    public static synchronized void writeProperty(String fileName, String key, String value) {
        try {
            Properties props = readProperties(fileName);
            props.setProperty(key, value);
            writeProperties(fileName, props);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Cannot write " + key + " to " + fileName, e);
        }
    }

    /** Adds the values of the class path resource to the properties; a missing resource adds none. */
    public static void loadResourceProperties(Properties props, String resource) {
        try (InputStream in = PropertyFileHelper.class.getResourceAsStream(resource)) {
            if (in == null) {
                LOGGER.log(Level.WARNING, "Resource not found: {0}", resource);
                return;
            }
            props.load(in);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Cannot read " + resource, e);
        }
    }

    /** Adds the given values to the properties. */
    public static void loadResourceProperties(Properties props, Properties values) {
        props.putAll(values);
    }
}
