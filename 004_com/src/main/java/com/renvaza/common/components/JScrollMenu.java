package com.renvaza.common.components;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * A menu for a list of items that may be longer than the screen: it shows as many items as fit,
 * and the mouse wheel scrolls through the others.
 */
public class JScrollMenu extends JMenu {

    private static final long serialVersionUID = 1L;

    /** The index of the first item shown. */
    private int first;

    public JScrollMenu(Action action) {
        super(action);
        getPopupMenu().addMouseWheelListener(this::scroll);
    }

    @Override
    public void setPopupMenuVisible(boolean visible) {
        if (visible) {
            first = 0;
            showItems();
        }
        super.setPopupMenuVisible(visible);
    }

    private void scroll(MouseWheelEvent e) {
        int count = getPopupMenu().getComponentCount();
        int shown = visibleCount();
        int newFirst = Math.max(0, Math.min(count - shown, first + e.getWheelRotation()));
        if (newFirst != first) {
            first = newFirst;
            showItems();
        }
        e.consume();
    }

    /** Shows the items from first on, as many as fit on the screen. */
    private void showItems() {
        JPopupMenu popup = getPopupMenu();
        int shown = visibleCount();
        for (int i = 0; i < popup.getComponentCount(); i++) {
            popup.getComponent(i).setVisible(i >= first && i < first + shown);
        }
        popup.pack();
    }

    /** How many items fit on the screen. */
    private int visibleCount() {
        JPopupMenu popup = getPopupMenu();
        int count = popup.getComponentCount();
        int itemHeight = 0;
        for (Component c : popup.getComponents()) {
            itemHeight = Math.max(itemHeight, c.getPreferredSize().height);
        }
        if (itemHeight == 0) {
            return count;
        }
        GraphicsConfiguration gc = getGraphicsConfiguration();
        int screenHeight = gc != null ? gc.getBounds().height : Toolkit.getDefaultToolkit().getScreenSize().height;
        if (gc != null) {
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
            screenHeight -= insets.top + insets.bottom;
        }
        return Math.max(1, Math.min(count, screenHeight / itemHeight - 1));
    }
}
