/*
 * Builds a file chooser that can show a thumbnail icon for each image file and offer an image-only
 * filter, both chosen by the constructor flags. It always adds a side preview panel. The preview
 * registers itself as a listener on this chooser, so it redraws whenever the selection changes.
 * The main method opens a demo dialog in the system look and feel.
 */
package com.renvaza.common.components.filechooser;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class ImageFileChooser extends JFileChooser {
    private static final int WIDTH = 150;

    public ImageFileChooser(boolean showThumbnails, boolean filterImages) {
        if (showThumbnails) {
            setFileView(new ThumbNailFileView(this));
        }

        if (filterImages) {
            addChoosableFileFilter(new ImageFilter());
        }

        JPanel accessory = new JPanel();
        accessory.setLayout(new BorderLayout());
        accessory.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 5, 0, 0),
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));
        // The preview gets WIDTH (150) as its preferred width and scales images to 10 pixels less,
        // 140.
        accessory.add(BorderLayout.CENTER, new ImagePreview(this, WIDTH));

        setAccessory(accessory);
    }

    public static void main(String args[]) {
        try {
            // If the system look and feel cannot be set, the chooser keeps the default one.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            //never mind.
        }

        JFileChooser chooser = new ImageFileChooser(true, true);
        chooser.showOpenDialog(null);
    }
}
