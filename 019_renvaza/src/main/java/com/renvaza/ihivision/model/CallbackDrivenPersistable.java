package com.renvaza.ihivision.model;

import java.beans.PropertyChangeListener;

/**
 * Defines the contract for persistable objects that support property
 * callbacks.
 */
public interface CallbackDrivenPersistable extends Persistable {
    /**
     * Adds a property change listener to this object.
     * @param listener the listener to add
     * @see java.beans.PropertyChangeSupport
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a property change listener from this object.
     * @param listener the listener to remove
     * @see java.beans.PropertyChangeSupport
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Adds a container listener to this object.
     * @param listener the listener to add
     */
    public void addContainerListener(ContainerListener listener);

    /**
     * Removes a container listener from this object.
     * @param listener the listener to remove
     */
    public void removeContainerListener(ContainerListener listener);
}
