package com.renvaza.tools.psm.multiconfig.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a MultiConfig node with its own icon, where it has one, and its label as tooltip.
 */
public class IconCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof MultiConfigNode) {
            MultiConfigNode node = (MultiConfigNode) value;
            if (node.getIcon() != null) {
                label.setIcon(node.getIcon());
            }
            label.setToolTipText(node.getLabel());
        }
        return label;
    }
}
