package com.renvaza.multiconfig.gui.modeselection;

import java.awt.Component;

/**
 * Interface for a selection panel to provide the user with the three possible write
 * modes for objects. It can be selected whether to write
 * <ul>
 * <li>all objects</li>
 * <li>only erroneous objects</li>
 * <li>only not erroneous objects</li>
 * </ul>
 * 
 */
public interface ModeSelectorView {

    /**
     * Enumeration defining the possible write modes.
     * 
     */
    public enum ObjStatusWriteMode {
        /** Write all objects. */
        WRITE_ALL,
        /** Write only those objects with erroneous status. */
        WRITE_ERR,
        /** Write only those objects with not erroneous status. */
        WRITE_NOT_ERR
    }

    /**
     * Returns the currently selected write mode.
     * 
     * @return the currently selected write mode
     */
    public ObjStatusWriteMode getObjStatusWriteMode();

    /**
     * Returns the root component of this mode selection widget.
     * 
     * @return the root component of this mode selection widget
     */
    public Component getComponent();

    /**
     * Switch on/off the erroneous mode selection.
     * 
     * @param enable
     *            if true erroneous mode selection possible
     */
    public void enableErroneousMode(boolean enable);

}
