package com.renvaza.deviceMgmt.basedialog;

import java.awt.Container;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A layout manager whose root component is a panel with a {@link GridBagLayout}.
 */
public abstract class AbstractLayoutManager implements LayoutManager {

    private final JPanel rootPanel = new JPanel(new GridBagLayout());

    @Override
    public Container getRootComponent() {
        return rootPanel;
    }

    /**
     * Removes the component from whichever panel holds it.
     */
    @Override
    public void remove(final JComponent component) {
        final Container parent = component.getParent();
        if (parent != null) {
            parent.remove(component);
            parent.revalidate();
        }
    }
}
