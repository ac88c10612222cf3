/*
 * Lets the user pick two pictures, an image and a symbol, each shown as a 32-pixel preview on its
 * own button. Clicking a button opens a file chooser through selectImage, which fills the shared
 * fields path, pathNew and icon; the click handler then copies them into the image or symbol
 * fields and notifies the registered listeners. setImage and setSymbol record the starting values
 * that isImagePathModified and isSymbolPathModified compare against. loadImages later reads each
 * changed source file, shrinks it and caches it under the derived "_icon" path. setOnlyIcon hides
 * everything except the image button.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.utils.IndHiVisionImageFileChooser;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A panel for selecting a realistic image and an abstract symbol.
 */
public class IconSelectorDialog extends JPanel {

    /**
     * Edge length in pixels of the previews drawn on both buttons.
     */
    private static final int ICON_SIZE = 32;
    /**
     * Longest side in pixels of the image that convertImage produces for the cache.
     */
    private static final int MAX_ICON_SIZE = 120;

    /**
     * Scaled preview made by the last successful selectImage; the click handlers read it right
     * after that call returns true.
     */
    private ImageIcon icon;
    /**
     * Source file and derived cache key from the last selectImage call; they are copied into the
     * image or symbol fields only when that call succeeds.
     */
    private String path;
    private String pathNew;
    /**
     * Current source of the image; orgImagePath holds the value given to setImage, and
     * imagePathNew holds the cache key returned by getImagePath. The symbol fields below follow
     * the same pattern.
     */
    private String imagePath;
    private String imagePathNew;
    private String orgImagePath;
    private String symbolPath;
    private String symbolPathNew;
    private String orgSymbolPath;
    
    /**
     * When true, sensitive hides the symbol controls and both labels, and loadImages skips the
     * symbol.
     */
    private boolean showOnlyIcon = false;

    private JButton iconButton;
    private JLabel iconLabel;
    private JButton symbolButton;
    private JLabel symbolLabel;
    /**
     * Listeners are kept in registration order without duplicates, and fireIconSelectionChanged
     * calls them in that order.
     */
    private List<IconSelectionListener> iconSelectionListeners = new LinkedList<IconSelectionListener>();

    public IconSelectorDialog() {
        initComponents();
    }
    
    /**
     * Takes effect immediately by updating visibility; loadImages also reads this flag, so a
     * symbol chosen earlier is not cached while it is true.
     */
    public void setOnlyIcon(boolean showOnlyIcon) {
        this.showOnlyIcon = showOnlyIcon;
        sensitive();
    }
    
    /**
     * In icon-only mode the image button is the only visible component, because the image label is
     * hidden as well.
     */
    private void sensitive() {
        symbolButton.setVisible(!showOnlyIcon);
        symbolLabel.setVisible(!showOnlyIcon);
        iconLabel.setVisible(!showOnlyIcon);
    }

    /**
     * Sets the image to be displayed.
     * @param image Either a name of an internal IconKit image or the absolute path
     * of a custom image.
     */
    public void setImage(String image) {
        // Both the current and the starting path are set, so isImagePathModified returns false
        // until the user picks another file or setNewImage is called.
        imagePath = image;
        orgImagePath = image;
        // The preview is rebuilt from the name resolved by GuiContainerImpl.getImageName and
        // scaled to 32 by 32 through the Iconkit singleton.
        String fullPath = GuiContainerImpl.getImageName(image);
        iconButton.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(fullPath, ICON_SIZE, ICON_SIZE)));
    }

    /**
     * Sets the symbol to be displayed.
     * @param symbol Either a name of an internal IconKit image or the absolute path
     * of a custom image.
     */
    public void setSymbol(String symbol) {
        // Symbol counterpart of setImage: it resets the baseline, so isSymbolPathModified starts
        // out false.
        symbolPath = symbol;
        orgSymbolPath = symbol;
        String fullPath = GuiContainerImpl.getImageName(symbol);
        symbolButton.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(fullPath, ICON_SIZE, ICON_SIZE)));
    }

    public void setNewImage(String image) {
        // Unlike setImage, this keeps the baseline orgImagePath, so a different value makes
        // isImagePathModified true; imagePathNew is also set, so getImagePath returns this value.
        imagePath = image;
        imagePathNew = image;
        String fullPath = GuiContainerImpl.getImageName(image);
        iconButton.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(fullPath, ICON_SIZE, ICON_SIZE)));
    }

    public void setNewSymbol(String symbol) {
        // Symbol counterpart of setNewImage: it changes the current value and the value returned
        // by getSymbolPath, and leaves orgSymbolPath as the baseline.
        symbolPath = symbol;
        symbolPathNew = symbol;
        String fullPath = GuiContainerImpl.getImageName(symbol);
        symbolButton.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(fullPath, ICON_SIZE, ICON_SIZE)));
    }
    
    /**
     * Enables or disables the two buttons and the two labels together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        iconButton.setEnabled(enabled);
        symbolButton.setEnabled(enabled);
        iconLabel.setEnabled(enabled);
        symbolLabel.setEnabled(enabled);
    }

    public boolean isSymbolPathModified() {
        // Compares the current symbol source with the one given to setSymbol, so orgSymbolPath
        // must have been set by setSymbol first.
        return !(orgSymbolPath.equals(symbolPath));
    }

    public boolean isImagePathModified() {
        return !(orgImagePath.equals(imagePath));
    }

    /**
     * Returns the derived cache key, not the source file; it stays null until setNewSymbol runs or
     * the user picks a symbol.
     */
    public String getSymbolPath() {
        return symbolPathNew;
    }

    public String getImagePath() {
        return imagePathNew;
    }

    /**
     * This method has no null checking.
     * @param rawImg The image to be shrunk.
     * @return The shrunk image.
     */
    public BufferedImage convertImage(BufferedImage rawImg) {
        // Scales so that the longer side becomes 120 and keeps the aspect ratio using integer
        // division. A 300 by 200 image gives 120 by 80, and a 60 by 30 image is enlarged to 120 by
        // 60.
        int orgWidth = rawImg.getWidth();
        int orgHeight = rawImg.getHeight();

        int maxDim = orgWidth;
        if (orgHeight > maxDim) {
            maxDim = orgHeight;
        }

        int newWidth = (orgWidth * MAX_ICON_SIZE) / maxDim;
        int newHeight = (orgHeight * MAX_ICON_SIZE) / maxDim;

        // The ARGB type keeps any transparency of the source in the result.
        BufferedImage img = new BufferedImage(newWidth, newHeight,
                                              BufferedImage.TYPE_INT_ARGB);
        Graphics g = img.getGraphics();
        // Drawing the full source rectangle into the full target rectangle does the scaling in one
        // step.
        g.drawImage(rawImg, 0, 0, newWidth, newHeight, 0, 0, orgWidth,
                    orgHeight, null);
        g.dispose();
        
        return img;
    }

    public void loadImages() {
        // Only changed entries are read: the file at imagePath is decoded, shrunk by convertImage
        // and cached under imagePathNew, the same key that getImagePath returns. An IOException
        // leaves the cache without that entry.
        if (isImagePathModified()) {
            try {
                BufferedImage img =
                    Iconkit.loadImageFromStream(new FileInputStream(imagePath));
                Iconkit.instance().addCacheEntry(imagePathNew,
                                                 convertImage(img), true);
            } catch (IOException e1) {
            }
        }
        // The symbol is skipped entirely in icon-only mode, even when it was changed.
        if (!showOnlyIcon && isSymbolPathModified()) {
            try {
                BufferedImage img =
                    Iconkit.loadImageFromStream(new FileInputStream(symbolPath));
                Iconkit.instance().addCacheEntry(symbolPathNew,
                                                 convertImage(img), true);
            } catch (IOException e1) {
            }
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // The layout is a 2 by 2 grid: the buttons sit in row 0 with their labels under them in
        // row 1, the image in the left column and the symbol in the right.
        iconLabel = new JLabel();
        symbolLabel = new JLabel();
        iconButton = new JButton();
        symbolButton = new JButton();

        setLayout(new GridBagLayout());

        iconLabel.setText("REALISTIC_IMAGE");

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The inner insets of 3 and 5 pixels separate the two columns, and the 2-pixel top and
        // bottom insets separate each button from its label.
        gridBagConstraints.insets = new Insets(2, 0, 0, 3);
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(iconLabel, gridBagConstraints);

        symbolLabel.setText("ABSTRACT_SYMBOL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 3, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(symbolLabel, gridBagConstraints);

        iconButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    iconButtonActionPerformed(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        add(iconButton, gridBagConstraints);

        symbolButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    symbolButtonActionPerformed(evt);
                }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 2, 0);
        add(symbolButton, gridBagConstraints);

    }

    /**
     * The chooser runs first; only when it succeeds are the preview and both symbol paths replaced
     * and the event fired with the new cache key.
     */
    private void symbolButtonActionPerformed(ActionEvent evt) {
        if (selectImage()) {
            symbolButton.setIcon(icon);
            symbolPath = path;
            symbolPathNew = pathNew;
            // The boolean pair is (true, false) here and (false, true) in
            // iconButtonActionPerformed, so the two events differ by which button was used.
            fireIconSelectionChanged(new IconSelectionEvent(true, false,
                                                            pathNew));
        }
    }

    private void iconButtonActionPerformed(ActionEvent evt) {
        if (selectImage()) {
            iconButton.setIcon(icon);
            imagePath = path;
            imagePathNew = pathNew;
            fireIconSelectionChanged(new IconSelectionEvent(false, true,
                                                            pathNew));
        }
    }

    /**
     * Returns true only when a file was chosen and could be decoded; a cancelled chooser returns
     * false without showing a message.
     */
    private boolean selectImage() {
        File f =
            new IndHiVisionImageFileChooser().selectImage(this,
                                                          Translator.instance().getTranslation("SELECT_IMAGE"),
                                                          Translator.instance());
        if (f != null) {
            path = f.getAbsolutePath();
            String ext = Iconkit.getFileExtension(path);
            // The cache key appends "_icon." and the extension to the full path. For a file a.png
            // whose extension Iconkit reports as png, the key ends in a.png_icon.png.
            pathNew = path + "_icon." + ext;

            try {
                Iconkit.instance();
                BufferedImage img =
                    Iconkit.loadImageFromStream(new FileInputStream(f));
                // A null decode result is turned into an exception, so it gets the same error
                // dialog as a read failure.
                if (img == null) {
                    throw new Exception();
                }
                // The preview is forced to 32 by 32 whatever the aspect ratio of the image.
                icon =
                        new ImageIcon(img.getScaledInstance(ICON_SIZE, ICON_SIZE,
                                                            java.awt.Image.SCALE_SMOOTH));
                return true;
            } catch (Exception e) {
                Translator tl = Translator.instance();
                IHVOptionPane.showMessageDialog(this,
                                                tl.getTranslation("CANNOT_LOAD_IMAGE"),
                                                tl.getTranslation("ERROR"),
                                                JOptionPane.ERROR_MESSAGE);
                // path and pathNew already hold the failed file at this point, but the callers do
                // not use them because false is returned.
                return false;
            }
        }
        return false;
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addIconSelectionListener(IconSelectionListener listener) {
        if (!iconSelectionListeners.contains(listener)) {
            iconSelectionListeners.add(listener);
        }
    }

    public void removeIconSelectionListener(IconSelectionListener listener) {
        iconSelectionListeners.remove(listener);
    }

    /**
     * Runs on the thread that handled the button click.
     */
    private void fireIconSelectionChanged(IconSelectionEvent event) {
        Iterator<IconSelectionListener> iter = iconSelectionListeners.iterator();
        while (iter.hasNext()) {
            IconSelectionListener listener = iter.next();
            listener.iconChanged(event);
        }
    }

}
