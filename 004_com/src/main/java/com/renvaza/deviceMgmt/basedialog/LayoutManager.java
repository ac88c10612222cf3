package com.renvaza.deviceMgmt.basedialog;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * Places the labels and editors of a {@link RecordContainer}.
 */
public interface LayoutManager {

    /**
     * @return the component holding everything added
     */
    Container getRootComponent();

    void add(JComponent component, Object constraints);

    void remove(JComponent component);
}
