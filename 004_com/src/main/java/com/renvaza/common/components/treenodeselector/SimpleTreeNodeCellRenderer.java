/*
 * Renders tree rows with the default label, text and colours, then replaces the icon with a 16x16
 * image named by the node's provider whenever that image can be loaded.
 */
package com.renvaza.common.components.treenodeselector;

import com.renvaza.common.draw.util.Iconkit;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SimpleTreeNodeCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {

        JLabel comp = (JLabel) super.getTreeCellRendererComponent(tree, value,
                sel, expanded, leaf, row, hasFocus);

        // Every row value must be a SimpleTreeNode holding a provider, or this cast throws
        // ClassCastException.
        ImageIcon icon = createIcon(((SimpleTreeNodeInfoProvider) ((SimpleTreeNode) value).getUserObject()).getIcon());

        // If loading fails, the superclass's folder or leaf icon stays in place.
        if (icon != null) {
            comp.setIcon(icon);
        }
        return comp;
    }

    protected ImageIcon createIcon(String iconname) {

        try {
            BufferedImage image = Iconkit.instance().getImageScaled(iconname, 16, 16);
            return new ImageIcon(image);
        } catch (Exception ex) {
            return null;
        }

    }
}
