package com.renvaza.ihivision.gui.component;

/**
 * Listener to icon selection changes.
 *
 */
public interface IconSelectionListener
{
    /**
     * Method call back when symbol or icon has been changed.
     * The getNewPath returns null if nothing was changed.
     * The component should be updated with the provided path.
     *
     * @param evt
     */
    void iconChanged(IconSelectionEvent evt);
}
