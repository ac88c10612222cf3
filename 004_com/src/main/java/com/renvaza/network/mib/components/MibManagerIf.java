package com.renvaza.network.mib.components;

import java.beans.PropertyChangeListener;

/**
 * A MIB manager, the window that loads and unloads MIB files. Its listeners hear "GUIupdate"
 * when the loaded MIBs change.
 */
public interface MibManagerIf {

    void addPropertyChangeListener(PropertyChangeListener listener, String propertyName);

    void removePropertyChangeListener(PropertyChangeListener listener, String propertyName);
}
