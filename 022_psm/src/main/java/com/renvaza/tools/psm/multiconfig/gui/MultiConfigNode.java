/*
 * Represents one node of the multiconfig tree as a Swing tree node, wrapping a ConfigDescrTreeNode
 * together with a display name, label, 16x16 icon and three-state check state. The constructor
 * looks for the icon in the project's resources/icon folder, then among classpath resources, then
 * in the temp/icon folder, and stops at the first one it finds. The check state and icon are read
 * later by the import dialog, which copies icon files whose description names a file. Equality and
 * hashing depend only on the configuration name and label.
 */
package com.renvaza.tools.psm.multiconfig.gui;

import com.renvaza.tools.psm.multiconfig.model.ConfigDescrTreeNode;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class MultiConfigNode extends DefaultMutableTreeNode {

    protected ConfigDescrTreeNode configDescrTreeNode;
    protected Icon icon;
    protected String configurationName;
    protected String label;
    /**
     * Starts as NOT_SELECTED; package-private, so other classes in this package can reach it
     * directly.
     */
    ThreeStateCheckBox.CheckBoxState checkBoxState;

    /**
     * The name comes from the descriptor's configuration, else its identifier, else the literal
     * root, so it is never null after construction.
     */
    public MultiConfigNode(ConfigDescrTreeNode configDescrTreeNode) {
        checkBoxState = ThreeStateCheckBox.CheckBoxState.NOT_SELECTED;
        this.configDescrTreeNode = configDescrTreeNode;
        if (configDescrTreeNode.getConfiguration() != null) {
            configurationName = configDescrTreeNode.getConfiguration();
        } else if (configDescrTreeNode.getIdentifier() != null) {
            configurationName = configDescrTreeNode.getIdentifier();
        } else {
            configurationName = "root";
        }

        if (configDescrTreeNode.getLabel() != null) {
            label = configDescrTreeNode.getLabel();
        }
        if (configDescrTreeNode.getSymbol() != null) {
            String symbol = configDescrTreeNode.getSymbol();
            // Only the file name after the last slash is used for the project lookup: a/b/x.png
            // gives x.png, and a symbol without a slash is used whole because lastIndexOf returns
            // -1.
            String imageString = symbol.substring(symbol.lastIndexOf("/") + 1, symbol.length());
            String projectIconPath = Utils.getProjectLocation() + File.separator + "resources" + File.separator + "icon";
            String imagePath = projectIconPath + File.separator + imageString;
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                try {
                    BufferedImage image = ImageIO.read(imageFile);
                    // ImageIO.read returns null for formats it cannot decode; throwing here sends
                    // that case to the same log and leaves icon null.
                    if (image == null) {
                        throw new IOException("Unsupported image format: " + imagePath);
                    }
                    ImageIcon imageIcon = new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_SMOOTH));
                    // The absolute path stored as description is what the import dialog later
                    // copies into the project.
                    imageIcon.setDescription(imageFile.getAbsolutePath());
                    icon = imageIcon;
                } catch (IOException ex) {
                    System.out.println("#### Cannot load : " + imagePath);
                    Logger.getLogger(MultiConfigNode.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else { // If not found in the project location, try the internal resources

                try {
                    String suffix = "com/renvaza/ihivision/data/icons/standard/";
                    // The classpath lookup uses the full symbol, path included, under a fixed
                    // prefix, unlike the two file lookups, and sets no description on the icon.
                    URL imageURL = ClassLoader.getSystemResource(suffix + symbol);
                    if (imageURL != null) {
                        // Toolkit.getImage loads lazily, so an unreadable resource is not detected
                        // here.
                        Image image = Toolkit.getDefaultToolkit().getImage(imageURL);
                        icon = new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_SMOOTH));
                    } else {
                        // fall back to the icons extracted into the temp folder
                        if (symbol.contains("/")) {
                            symbol = symbol.substring(symbol.lastIndexOf("/") + 1);
                        }
                        // Second file fallback: the temp/icon folder that the import dialog fills
                        // from the archive, looked up by file name only.
                        String tempFolder = Utils.getProjectLocation() + File.separator + "temp" + File.separator;
                        String iconFolder = tempFolder + "icon" + File.separator;
                        System.out.println("IMAGE URL : " + iconFolder + symbol);
                        File importedImageFile = new File(iconFolder + symbol);
                        if (importedImageFile.exists()) {

                            try {
                                Image image = ImageIO.read(importedImageFile);
                                ImageIcon imageIcon = new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_SMOOTH));
                                imageIcon.setDescription(importedImageFile.getAbsolutePath());
                                icon = imageIcon;
                            } catch (IOException ex) {
                                System.out.println("#### Cannot load : " + imagePath);
                                Logger.getLogger(MultiConfigNode.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }

                    }
                } catch (Exception ex) {
                    // Any exception from either fallback lands here, and the node keeps a null
                    // icon.
                    System.err.println("#### Cannot find : " + imagePath);
                    Logger.getLogger(MultiConfigNode.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Checks ancestors only, not this node: it is a port node when some parent up to the root is
     * named device_port. The casts assume every ancestor is a MultiConfigNode.
     */
    public boolean isPortNode() {
        for (MultiConfigNode multiConfigNode = (MultiConfigNode) this.getParent(); multiConfigNode != null; multiConfigNode = (MultiConfigNode) multiConfigNode.getParent()) {
            if (multiConfigNode.getConfigurationName().equals("device_port")) {
                return true;
            }
        }
        return false;
    }

    public ConfigDescrTreeNode getConfigDescrTreeNode() {
        return configDescrTreeNode;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public String getConfigurationName() {
        return configurationName;
    }

    public void setConfigurationName(String configurationName) {
        this.configurationName = configurationName;
    }

    @Override
    public String toString() {
        return "MultiConfigNode{" + "configDescrTreeNode=" + configDescrTreeNode + ", icon=" + icon + ", configurationName=" + configurationName + ", label=" + label + ", checkBoxState=" + checkBoxState + '}';
    }

    public ThreeStateCheckBox.CheckBoxState getCheckBoxState() {
        return checkBoxState;
    }

    public void setCheckBoxState(ThreeStateCheckBox.CheckBoxState checkBoxState) {
        this.checkBoxState = checkBoxState;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Uses the same two fields as equals, so equal nodes always hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 89 * hash + Objects.hashCode(this.configurationName);
        hash = 89 * hash + Objects.hashCode(this.label);
        return hash;
    }

    /**
     * Nodes with the same configuration name and label are equal even when they sit in different
     * branches or wrap different descriptors. Comparing getClass rather than using instanceof
     * keeps subclass instances unequal to plain nodes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MultiConfigNode other = (MultiConfigNode) obj;
        if (!Objects.equals(this.configurationName, other.configurationName)) {
            return false;
        }
        if (!Objects.equals(this.label, other.label)) {
            return false;
        }
        return true;
    }

}
