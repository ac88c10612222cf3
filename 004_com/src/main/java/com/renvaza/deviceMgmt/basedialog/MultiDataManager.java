package com.renvaza.deviceMgmt.basedialog;

import java.awt.Container;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Shows several containers in one panel, each placed by its grid bag constraints, and runs every
 * operation on all of them.
 */
public class MultiDataManager extends AbstractMultiDataManager {

    private final JPanel panel = new JPanel(new GridBagLayout());

    @Override
    public Container getComponent() {
        return panel;
    }

    public void add(final SNMPContainer container, final Object constraints) {
        super.add(container);
        panel.add(container.getComponent(), constraints);
    }

    @Override
    public void remove(final SNMPContainer container) {
        super.remove(container);
        panel.remove(container.getComponent());
    }
}
