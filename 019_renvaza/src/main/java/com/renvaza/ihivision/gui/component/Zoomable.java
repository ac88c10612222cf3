/*
 * Lets a view be scaled independently along x and y, then repainted.
 */
package com.renvaza.ihivision.gui.component;

import java.awt.Dimension;

public interface Zoomable {

    void setZoom(double zoomX, double zoomY);

    Dimension getUnzoomedSize();

    void repaint();
}
