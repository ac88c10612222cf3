/*
 * Renders each hierarchy row of the event history viewer as a panel holding two labels. The first
 * label shows an expand or collapse arrow indented by the row's depth, and the second shows the
 * row's icon and label, placed after the arrow area by a left border. Non-leaf rows show their own
 * expansion state. Leaf user rows instead show the user row expansion flag, which OverlapStrategy
 * also reads for row heights. Each render writes the arrow area width back to the row header.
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
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TreeRenderer extends DefaultHierarchyRenderer {

    @Override
    public JComponent getHierarchyRendererComponent(TimeBarViewer aViewer,
                                                    TimeBarRow aRow, boolean aIsSelected, boolean aHasChildrenExpanded, boolean aIsLeaf, int aDepth, int aDepthDiff) {

        final RowHeader rowHeader = (RowHeader) aRow.getRowHeader();
        final int initialIndent = 15;
        final int arrowPadding = 20;
        // Each depth level indents by 15 pixels and the arrow area adds 20 more, so depth 2 gives
        // an indent of 30 and an arrow width of 50.
        final int indent = initialIndent * aDepth;
        final int iconMaxSize = 32;
        final int arrowWidth = indent + arrowPadding;

        // Both labels use the full hierarchy width and the viewer's base row height.
        final Dimension dimension = new Dimension(aViewer.getHierarchyWidth(), aViewer.getRowHeight());

        final JLabel arrowLabel = new JLabel();
        arrowLabel.setBorder(BorderFactory.createEmptyBorder(0, indent, 0, 0));
        arrowLabel.setSize(new Dimension(dimension));

        // Leaf rows that are not user rows get no arrow.
        if (!aIsLeaf) {
            this.setImageExpanded(arrowLabel, aHasChildrenExpanded);
        } else if (rowHeader.isUserRow()) {
            this.setImageExpanded(arrowLabel, rowHeader.isUserRowExpanded());
        }

        // The icon size is two pixels less than the smaller of 32 and the row height; row height
        // 20 gives 18, and row height 40 gives 30.
        int size = iconMaxSize - 2;
        if (aViewer.getRowHeight() < iconMaxSize) {
            size = aViewer.getRowHeight() - 2;
        }
        final BufferedImage image =
                Iconkit.instance().getImageScaled(rowHeader.getImagePath(), size,
                        size);
        final JLabel headerLabel = new JLabel(rowHeader.getLabel(), new ImageIcon(image), JLabel.LEFT);
        headerLabel.setSize(dimension);

        // Written back to the row header each time the row is rendered.
        rowHeader.setArrowAreaWidth(arrowWidth);

        headerLabel.setBorder(BorderFactory.createEmptyBorder(0, arrowWidth, 0, 0));

        if (aIsSelected) {
            headerLabel.setOpaque(true);
            headerLabel.setBackground(new Color(204, 204, 255));
        }

        // The panel is transparent, so the selected header label's background is its only fill.
        final JPanel panel = new JPanel();
        panel.setDoubleBuffered(false);
        panel.setOpaque(false);
        panel.add(arrowLabel);
        panel.add(headerLabel);

        return panel;
    }

    /**
     * Sets the correct image
     * depending on whether the row itself is expanded or not.
     */
    private void setImageExpanded(final JLabel arrowLabel, final boolean HasSubrowsExpanded) {
        // Both states use an 18 by 18 icon from the current theme.
        if (HasSubrowsExpanded) {
            final Image image =
                    Iconkit.instance().getImageScaled(IconResourceHelper.getIconPathWithTheme(IconResourceHelper.TREE_NODE_EXPANDED_ICON_URL), 18, 18);
            arrowLabel.setIcon(new ImageIcon(image));
        } else {
            final Image image =
                    Iconkit.instance().getImageScaled(IconResourceHelper.getIconPathWithTheme(IconResourceHelper.TREE_NODE_COLLAPSED_ICON_URL), 18, 18);
            arrowLabel.setIcon(new ImageIcon(image));
        }
    }

}
