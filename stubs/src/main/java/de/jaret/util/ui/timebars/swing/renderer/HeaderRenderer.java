/*
 * Stand-in for the row header renderer type of the jaret timebars library (no registry serves
 * it). Headers are drawn in the y axis column between the hierarchy and the diagram.
 */
package de.jaret.util.ui.timebars.swing.renderer;

import de.jaret.util.ui.timebars.model.TimeBarRowHeader;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import javax.swing.JComponent;

public interface HeaderRenderer {

    JComponent getHeaderRendererComponent(TimeBarViewer tbv, TimeBarRowHeader header, boolean selected);

    int getWidth();
}
