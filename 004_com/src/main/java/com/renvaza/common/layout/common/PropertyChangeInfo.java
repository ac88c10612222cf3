package com.renvaza.common.layout.common;

import java.io.Serializable;

/**
 * What a PropertyChange event carries: the name of the property, its owner and the values before
 * and after the change.
 */
public class PropertyChangeInfo implements Serializable {

    private final String name;
    private final Object owner;
    private final Object oldValue;
    private final Object newValue;

    public PropertyChangeInfo(String name, Object owner, Object oldValue, Object newValue) {
        this.name = name;
        this.owner = owner;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getName() {
        return name;
    }

    public Object getOwner() {
        return owner;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public String toString() {
        return name + ": " + oldValue + " -> " + newValue;
    }
}
