package com.renvaza.common.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Loads images and other resources from the class path. Names are taken from the class path
 * root, with or without a leading slash.
 */
public class DataLoader {

    private static final Logger LOGGER = LogHelper.getMyLogger(DataLoader.class);

    private static String absolute(String resource) {
        return resource.startsWith("/") ? resource : "/" + resource;
    }

    /** The resource, or null when there is none of that name. */
    public static InputStream getResourceAsStream(String resource) {
        return DataLoader.class.getResourceAsStream(absolute(resource));
    }

    /** The image resource as an icon, or null when there is none of that name. */
    public static ImageIcon getImage(String resource) {
        URL url = DataLoader.class.getResource(absolute(resource));
        if (url == null) {
            LOGGER.log(Level.FINE, "Image not found: {0}", resource);
            return null;
        }
        return new ImageIcon(url);
    }

    /** Reads an image from the stream and closes it; null when there is no stream or no image. */
    public static BufferedImage loadImage(InputStream is) {
        if (is == null) {
            return null;
        }
        try (InputStream in = is) {
            return ImageIO.read(in);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Cannot read image", e);
            return null;
        }
    }

    /**
     * The whole content of the resource, read into a byte stream (empty when there is no such
     * resource).
     */
    public static ByteArrayOutputStream getOutputStream(String resource) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = getResourceAsStream(resource)) {
            if (in != null) {
                in.transferTo(out);
            } else {
                LOGGER.log(Level.WARNING, "Resource not found: {0}", resource);
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Cannot read resource " + resource, e);
        }
        return out;
    }

    /**
     * The resource for the locale: baseName_de_DE.ext, else baseName_de.ext, else baseName.ext;
     * null when none exists.
     */
    public static InputStream getLocalizedResourceAsStream(String baseName, Locale locale, String extension) {
        String ext = extension.startsWith(".") ? extension : "." + extension;
        String[] candidates = {
            baseName + "_" + locale.getLanguage() + "_" + locale.getCountry() + ext,
            baseName + "_" + locale.getLanguage() + ext,
            baseName + ext };
        for (String name : candidates) {
            InputStream is = getResourceAsStream(name);
            if (is != null) {
                return is;
            }
        }
        return null;
    }
}
