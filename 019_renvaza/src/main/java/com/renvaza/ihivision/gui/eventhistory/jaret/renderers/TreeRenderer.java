/*
 * Renders each hierarchy cell as a transparent panel holding two labels: an expand/collapse arrow
 * label indented by the row's level, and a label with the RowHeader's icon and text placed to the
 * right of the arrow area. Non-leaf rows show the tree's expanded state. Leaf rows that are user
 * rows show the RowHeader's own expanded flag, the same flag OverlapStrategy checks when setting
 * row heights. Each render writes the computed arrow area width back into the RowHeader.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.renderers;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.ihivision.gui.eventhistory.IconResourceHelper;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.RowHeader;

import de.jaret.util.ui.timebars.model.TimeBarRow;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;
import de.jaret.util.ui.timebars.swing.renderer.DefaultHierarchyRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The Renderer of a label for a single leave of the tree.
 */
public class TreeRenderer extends DefaultHierarchyRenderer {
    /**
     * Standard constructor.
     */
    public TreeRenderer() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getHierarchyRendererComponent(TimeBarViewer tbv, TimeBarRow row, boolean selected, boolean expanded, boolean leaf, int level, int depth) {
        RowHeader rh = (RowHeader) row.getRowHeader();

        // Indent the label
        final int indentSize = 15;
        // For example, level 2 gives a 30 pixel indent and an arrowAreaWidth of 50.
        int indent = indentSize * level;

        // Indent + arrow icon + gap
        final int arrowAreaWidth = indent + 20;

        // Both labels use the viewer's default row height, not the row's own height, which may be
        // larger for expanded user rows.
        Dimension size = new Dimension(tbv.getHierarchyWidth(), tbv.getRowHeight());
        JLabel expandLabel = new JLabel();
        expandLabel.setBorder(BorderFactory.createEmptyBorder(0, indent, 0, 0));
        expandLabel.setSize(new Dimension(size));

        if (!leaf) {
            // Leaves that are not user rows get no arrow icon.
            this.setImageExpanded(expandLabel, expanded);
        } else if (rh.isUserRow()) {
            this.setImageExpanded(expandLabel, rh.isUserRowExpanded());
        }

        // the icon fits into the row, but is at most 30 pixels
        int iconDimension;
        // The icon keeps a 2 pixel margin. For example, a row height of 20 gives an 18 pixel icon,
        // while 40 is capped to 30.
        if (tbv.getRowHeight() < 32) {
            iconDimension = tbv.getRowHeight() - 2;
        } else {
            iconDimension = 32 - 2;
        }

        Image labelImage = Iconkit.instance().getImageScaled(rh.getImagePath(), iconDimension, iconDimension);
        JLabel jLabel = new JLabel(rh.getLabel(), new ImageIcon(labelImage), SwingConstants.LEFT);

        jLabel.setSize(size);

        // The stored value reflects the most recent render of this row.
        rh.setArrowAreaWidth(arrowAreaWidth);

        // The left empty border equals the arrow area width, so the icon and text start after the
        // arrow, while the arrow label is only indented by the level.
        jLabel.setBorder(BorderFactory.createEmptyBorder(0, arrowAreaWidth, 0, 0));

        if (selected) {
            jLabel.setOpaque(true);
            jLabel.setBackground(new Color(204, 204, 255));
        }

        JPanel panel = new JPanel();
        panel.setDoubleBuffered(false);
        panel.setOpaque(false);
        panel.add(expandLabel);
        panel.add(jLabel);

        return panel;
    }

    /**
     * Sets the expand/collapse Icon for a JLabel.
     * @param expandIcon The label where the icon is to be set
     * @param expanded The direction of the icon
     */
    private void setImageExpanded(JLabel expandIcon, boolean expanded) {
        // Both arrow icons are resolved through the theme and scaled to 18 by 18 pixels.
        if (expanded) {
            ImageIcon icon = new ImageIcon(Iconkit.instance().getImageScaled(IconResourceHelper.getIconPathWithTheme(IconResourceHelper.TREE_NODE_EXPANDED_ICON_URL), 18, 18));
            expandIcon.setIcon(icon);
        } else {
            ImageIcon icon = new ImageIcon(Iconkit.instance().getImageScaled(IconResourceHelper.getIconPathWithTheme(IconResourceHelper.TREE_NODE_COLLAPSED_ICON_URL), 18, 18));
            expandIcon.setIcon(icon);
        }

    }

}
