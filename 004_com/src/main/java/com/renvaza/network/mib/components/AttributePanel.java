package com.renvaza.network.mib.components;

import com.renvaza.network.mib.MibAttribute;

import javax.swing.JPanel;

/**
 * A panel that shows one kind of MIB attribute in the MibVariableDescriptionWindow.
 */
public abstract class AttributePanel extends JPanel {

    public abstract MibAttribute getAttribute();

    /**
     * Fills the panel from the attribute, which must be of the panel's kind.
     */
    public abstract void setAttribute(MibAttribute attribute);
}
