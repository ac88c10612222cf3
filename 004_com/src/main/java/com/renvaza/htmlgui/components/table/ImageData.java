package com.renvaza.htmlgui.components.table;

import java.awt.Dimension;

/**
 * Image class for the ImageTableCellRenderer. This is a simple wrapper for
 * an image URL and optional size parameters.
 *
 */
public class ImageData {

    public final String image;
    /**
     * Null when built with the image-only constructor.
     */
    public final Dimension size;

    public ImageData(String image, int width, int height) {
        this(image, new Dimension(width, height));
    }

    public ImageData(String image, Dimension size) {
        this.image = image;
        this.size = size;
    }

    public ImageData(String image) {
        this.image = image;
        this.size = null;
    }

    @Override
    public String toString() {
        // Returns the image URL, so text output shows it.
        return image;
    }

}
