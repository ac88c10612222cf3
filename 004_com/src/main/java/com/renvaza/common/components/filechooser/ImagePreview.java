/*
 * Shows a preview in the file chooser's accessory panel. It listens for the chooser's property
 * changes: a directory change clears the icon, and a new selection creates a SynchronizedImageIcon
 * for the file. That icon loads and scales the image on a background thread and repaints this
 * component when it is done. Until then, paintComponent draws nothing for it.
 */
package com.renvaza.common.components.filechooser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class ImagePreview extends JComponent
        implements PropertyChangeListener {

    private Icon icon = null;

    public ImagePreview(JFileChooser fc, int width) {
        // Only the width matters here. Height 0 leaves the height to the surrounding BorderLayout.
        setPreferredSize(new Dimension(width, 0));
        fc.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent e) {
        File f = null;
        boolean update = false;
        String prop = e.getPropertyName();

        // On a directory change f stays null, so the icon is set to null.
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            update = true;
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
            f = (File) e.getNewValue();
            update = true;
        }

        if (update) {
            int width = (int) getPreferredSize().getWidth();
            // With the default width 150, the image is scaled to 140 wide. Height -1 tells the
            // icon to derive the height from the image's aspect ratio.
            icon = (f == null) ? null : new SynchronizedImageIcon(f, this, width - 10, -1);
        }
    }

    protected void paintComponent(Graphics g) {
        if (icon != null) {
            // The image is centred, then clamped to at least 5 from the left and 0 from the top.
            // For example, panel width 150 and icon width 140 give x = 75 - 70 = 5. Before loading
            // ends, the icon reports its requested size.
            int x = getWidth() / 2 - icon.getIconWidth() / 2;
            int y = getHeight() / 2 - icon.getIconHeight() / 2;
            if (y < 0) {
                y = 0;
            }
            if (x < 5) {
                x = 5;
            }
            icon.paintIcon(this, g, x, y);
        }
    }
}
