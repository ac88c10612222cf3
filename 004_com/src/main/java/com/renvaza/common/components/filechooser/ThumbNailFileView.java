package com.renvaza.common.components.filechooser;

import java.awt.Component;
import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

public class ThumbNailFileView extends FileView {

    private Component redrawComponent;
    /**
     * Cache keyed by File, so each image is loaded only once and is not reloaded on every repaint
     * of the list.
     */
    private Hashtable filesToIcons = new Hashtable();

    public ThumbNailFileView(Component redrawComponent) {
        this.redrawComponent = redrawComponent;
    }

    /**
     * Only handles image files (see ImageFilter.EXTENSIONS)
     *
     * @param f file to get the icon for
     * @return thumbnail icon, or null if the file is no image
     */
    public Icon getIcon(File f) {

        if (ImageFilter.isImage(f)) {
            Icon icon = (Icon) filesToIcons.get(f);

            if (icon == null) {
                // A fixed 16x16 icon. Images no wider than 16 px are shown unscaled, and the icon
                // then takes their real size.
                icon = new SynchronizedImageIcon(f, redrawComponent, 16, 16);
                filesToIcons.put(f, icon);
            }
            return icon;

        }
        // Returning null lets the look and feel supply its default icon for files that aren't
        // images.
        return null;
    }
}
