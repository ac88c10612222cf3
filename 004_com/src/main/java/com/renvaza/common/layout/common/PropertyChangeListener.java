package com.renvaza.common.layout.common;

/**
 * A module that is told about the changes of properties it registered for.
 * @see PropertyInfo#addPropertyChangeListener(PropertyChangeListener, String)
 */
public interface PropertyChangeListener {

    void catchPropertyChange(PropertyChange pce);
}
