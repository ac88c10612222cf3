package com.renvaza.tools.psm.multiconfig.gui;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.IConstants;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a MultiConfig node by the translation of its label (the program's for the reserved
 * containers, else the project's translation of the token the user added), with its own icon where it has one and its label as
 * tooltip.
 */
public class IconCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof MultiConfigNode) {
            MultiConfigNode node = (MultiConfigNode) value;
            if (node.getLabel() != null) {
                String text = null;
                if (DynamicTranslator.getInstance() != null && !node.getLabel().isEmpty()
                        && !Arrays.asList(IConstants.MULTICONFIG_RESERVED_CONTAINERS_LABELS).contains(node.getLabel())) {
                    text = DynamicTranslator.getInstance().getTranslation(node.getLabel());
                }
                if (text == null || text.startsWith(IConstants.CUSTOM_PROPERTIES_TOKEN_PREFIX)) {
                    text = Translator.instance().getTranslation(node.getLabel());
                }
                label.setText(text);
            }
            if (node.getIcon() != null) {
                label.setIcon(node.getIcon());
            }
            label.setToolTipText(node.getLabel());
        }
        return label;
    }
}
