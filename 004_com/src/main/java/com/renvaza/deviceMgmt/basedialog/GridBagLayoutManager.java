package com.renvaza.deviceMgmt.basedialog;

import javax.swing.JComponent;

/**
 * Adds every component to the root panel with its grid bag constraints.
 */
public class GridBagLayoutManager extends AbstractLayoutManager {

    @Override
    public void add(final JComponent component, final Object constraints) {
        getRootComponent().add(component, constraints);
    }
}
