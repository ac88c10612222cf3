package com.renvaza.deviceMgmt.basedialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * LockPane. Display it over Dialog's content. It locks all Components
 * and shows the given locked text over the dialog.
 *
 */
public class LockPane extends JPanel {

    private boolean locked = false;
    private String lockedText;

    private Map<Component, Boolean> enabledMap = new HashMap<Component, Boolean>();

    /**
     * Create a lock pane.
     */
    public LockPane() {
        super(new BorderLayout());
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked, String lockedText) {
        // The text is stored even when the state is unchanged, so it can be replaced while locked.
        // Saving and restoring happen only on a real state change, so locking twice never
        // overwrites the saved states with all-false ones.
        this.lockedText = lockedText;
        if (this.locked != locked) {
            this.locked = locked;
            if (locked) {
                enabledMap.clear();
                // States are saved before disabling, otherwise every component would be restored
                // as disabled.
                saveComponentLockedState(this);
            }
            setComponentLockedState(this);
        }
        repaint();
    }

    public @Override
    void paint(Graphics g) {
        super.paint(g);
        if (locked) {
            // hatch the pane and display the locked text
            Dimension d = getSize();
            // The text box is centred, padded by 10 px in width and 5 px in height. For example,
            // 80 px of text in a 400 px wide pane gives a 90 px box starting at x = 155.
            int dx = d.width / 2;
            int dy = d.height / 2;
            g.setColor(getParent().getBackground().darker().darker());
            int m = Math.max(getWidth(), getHeight());
            // Two sets of diagonal lines 3 px apart cover a square of the larger side, so the
            // whole pane is hatched.
            for (int i = 0; i < m; i += 3) {
                g.drawLine(0, i, m, i + m);
                g.drawLine(i, 0, i + m, m);
            }

            FontMetrics fm = getFontMetrics(getFont());
            int textWidth = fm.stringWidth(lockedText);
            int textHeight = fm.getHeight();
            textWidth += 10;
            textHeight += 5;
            int xx = dx - textWidth / 2;
            int yy = dy - textHeight / 2;
            g.setColor(Color.WHITE);
            g.fillRect(xx, yy, textWidth, textHeight);
            g.setColor(Color.RED);
            g.drawRect(xx, yy, textWidth, textHeight);
            g.drawString(lockedText, xx + 5, yy + 17);
        }
    }

    /**
     * Blocks/unblocks all Components within following container. On unlock sets
     * previous states of Components.
     *
     * @param parent is a container which will be parsed for components
     */
    private void setComponentLockedState(Container parent) {
        for (Component component : parent.getComponents()) {
            if (locked) {
                component.setEnabled(false);
            } else {
                // Components added while locked are not in the map and keep whatever state they
                // have.
                Boolean enabled = enabledMap.get(component);
                if (enabled != null) {
                    component.setEnabled(enabled);
                }
            }

            if (component instanceof Container) {
                setComponentLockedState((Container) component);
            }

        }
    }

    /**
     * Save component's state into map.
     *
     * @param parent is a container which will be parsed for components
     */
    private void saveComponentLockedState(Container parent) {
        // Must only run after locked is set to true.
        assert this.locked;
        // save enabled attribute
        for (Component component : parent.getComponents()) {
            enabledMap.put(component, component.isEnabled());
            if (component instanceof Container) {
                saveComponentLockedState((Container) component);
            }
        }
    }
}
