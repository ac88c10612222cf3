/*
 * Stand-in for the tree column renderer of the jaret timebars library (no registry serves it):
 * the label of the row, indented by its level, with a sign for inner nodes.
 */
package de.jaret.util.ui.timebars.swing.renderer;

import de.jaret.util.ui.timebars.model.TimeBarRow;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class DefaultHierarchyRenderer {

    private final JLabel label = new JLabel();

    public JComponent getHierarchyRendererComponent(TimeBarViewer tbv, TimeBarRow row, boolean selected, boolean expanded,
            boolean leaf, int level, int depth) {
        String text = row.getRowHeader() != null ? row.getRowHeader().getLabel() : "";
        label.setText((leaf ? "  " : expanded ? "- " : "+ ") + text);
        label.setBorder(BorderFactory.createEmptyBorder(0, 15 * level, 0, 0));
        label.setOpaque(selected);
        label.setBackground(new Color(204, 204, 255));
        return label;
    }
}
