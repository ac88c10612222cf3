package hmi.dashboard.core.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel which can be used as base class for dashboard widgets.
 * It provides an easy way to draw a frame with rounded corners.
 * The {@link #getForeground() forground color} is used to draw
 * the border. The border is only drawn if 
 * {@link #setDrawFrame(boolean) frame painting} was activated 
 * and foreground and background colors are not equal.
 */
public class RoundedCornerPanel extends JPanel {
    private Color innerBackground;
    private boolean drawFrame = true;

    public RoundedCornerPanel() {
        this.setOpaque(true);
        // Captured once here, so later setBackground calls do not change the inner fill.
        innerBackground = getBackground();
        setForeground(Color.black);
    }

    public void setDrawFrame(boolean drawFrame) {
        this.drawFrame = drawFrame;
    }

    public Color getInnerBackground() {
        return innerBackground;
    }

    public void setInnerBackground(Color innerBackground) {
        this.innerBackground = innerBackground;
    }

    public void paintComponent(Graphics g) {
        Dimension d = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);

        // When background and foreground are equal, no rounded area or frame is drawn, only the
        // plain rectangle.
        if (getBackground().equals(getForeground()))
            return;

        g.setColor(getInnerBackground());
        // Width and height minus one keep the right and bottom edges inside the component. The
        // corner arcs are 12 pixels.
        g.fillRoundRect(0, 0, d.width - 1, d.height - 1, 12, 12);
        if (drawFrame) {
            g.setColor(getForeground());
            g.drawRoundRect(0, 0, d.width - 1, d.height - 1, 12, 12);
        }
    }
}
