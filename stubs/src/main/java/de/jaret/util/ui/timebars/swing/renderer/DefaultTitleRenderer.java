/*
 * Stand-in for the title renderer of the jaret timebars library (no registry serves it): the
 * corner above the tree column, empty by default.
 */
package de.jaret.util.ui.timebars.swing.renderer;

import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class DefaultTitleRenderer {

    public JComponent getTitleRendererComponent(TimeBarViewer tbv) {
        return new JLabel();
    }
}
