package com.renvaza.ihivision.gui.component;

import java.util.Vector;

/**
 * Notification interface which gets called each time a selection was changed in the device/portview
 *
 */
public interface SelectionChangeListener {


    /**
     * @param source
     *  the component which has changed the selection
     * @param rows
     *  the new selected rows
     */
    public void selectionChanged(Object source, Vector<Integer> rows);
}
