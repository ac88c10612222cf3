package com.renvaza.ihivision.gui;

import java.beans.PropertyChangeListener;

/**
 * This represents the common properties of all Gui components that represent a GuiCntainer. It's a mix
 * Wrapper and (master-slave) Observer.
 *
 */
public interface GuiContainerHolder extends PropertyChangeListener {
    /**
     * Id of the GuiContainer this holder represents. Because the interface extends
     * PropertyChangeListener, every holder can also be registered to receive property change
     * events.
     */
    public int getGuiContainer();

    /**
     * Access to the status of the device
     *
     * @return the status
     */
    public int getStatus();

    /**
     * More detailled string representation of device status
     *
     * @return the status in String
     */
    public String getStatusString();

    /**
     * More detailled string representation of device status
     *
     * @return the status description why this device is in erroneous state
     */
    public String getStatusReason();

    /**
     * Access to the label of the IHVGuiObject
     *
     * @return the label
     */
    public String getLabel();


    /**
     * Sets the editable status for a mousepointer changing purpose. Will not prevent modifications. May be used differently
     * by different implementations.
     *
     * @param editable wether selectable property of mouse cursor should be set
     */
    public void setEditable(boolean editable);

    /**
     * Sets the default vlan to be used for further operations
     * @param vlan if -1, all vlanId's are valid, else the VLAN of the object has to match
     */
    public void setSelectedVlan(int vlan);

    /**
     * Move cursor over the holder or leave it
     * @param b if true, mouse is over the holder
     */
    public void mouseOver(boolean b);

    /**
     * Checks wether a permanent change in size and shape is possible. Is needed find out whether label may get longer to update the
     * real size of objects
     * @return true if a position or size changing operation is possible, false otherwise
     */
    public boolean wasChangedByUser();

}
