/*
 * Draws each project tree row with a translated label and a 16 by 16 icon. The icon comes from the
 * node's symbol or its image, depending on the show-device-symbol preference. Nodes that are
 * deleted, or that lie on a deleted path, get an error icon drawn over their base icon. When not
 * selected, such nodes are also drawn in gray.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The cell renderer for the project tree.
 *
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Width and height in pixels for every icon drawn here, including the combined error icon.
     */
    public static final int ICON_SIZE = 16;
    /**
     * Locale used to translate node labels; fixed per renderer instance.
     */
    private Locale locale;

    /**
     * Constructor with Default renderer of tree with icon
     *
     * @param theLocale the locale for language based content labels
     */
    public ProjectTreeCellRenderer(Locale theLocale) {
        super();
        locale = theLocale;
    }

    /**
     * Renders a project tree node with its translated label and icon.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree,
            Object value,
            boolean isSelected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // DefaultTreeCellRenderer returns itself, a JLabel, so the cast holds and the same label
        // is reused for every row.
        JLabel component = (JLabel) super.getTreeCellRendererComponent(tree, value, isSelected, expanded,
                leaf, row, hasFocus);

        // Every tree value must be a ProjectTreeNode, or this cast throws ClassCastException.
        ProjectTreeNode node = (ProjectTreeNode) value;
        String labelKey = node.getLabel();
        String tName = Translator.instance().getTranslation(labelKey, locale);
        component.setText(tName);

        String imageName;
        // The preference is read on each paint, so a change takes effect on the next repaint.
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL)) {
            imageName = GuiContainerImpl.getImageName(node.getSymbol());
        } else {
            imageName = GuiContainerImpl.getImageName(node.getImage());
        }
        BufferedImage image = Iconkit.instance().getImageScaled(imageName, ICON_SIZE, ICON_SIZE);
        // A selected deleted node keeps the selection text color; only unselected ones turn gray.
        if (node.isOnDeletedPath() || node.isDeleted()) {
            if (isSelected) {
                component.setForeground(textSelectionColor);
            } else {
                component.setForeground(Color.GRAY);
            }
            // overlay error icon
            List<String> overlayImages = new ArrayList<String>();
            List<String> baseImages = new ArrayList<String>();
            baseImages.add(imageName);
            overlayImages.add(UserPrefs.instance().getStringProperty(
                    UserPrefs.PROPERTY_ICONTHEME) + "general/error.png");
            // Replaces the plain icon with the error image combined over the base image, still
            // scaled to ICON_SIZE.
            image = Iconkit.instance().getCombinedScaledImage(overlayImages, baseImages, ICON_SIZE, ICON_SIZE, 0.25);
        } else if (isSelected) {
            component.setForeground(textSelectionColor);
        } else {
            component.setForeground(textNonSelectionColor);
        }

        component.setIcon(new ImageIcon(image));
        return component;
    }

}
