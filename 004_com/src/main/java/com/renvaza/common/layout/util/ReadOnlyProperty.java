package com.renvaza.common.layout.util;

/**
 * A read-only property was to be changed.
 */
public class ReadOnlyProperty extends RuntimeException {

    public ReadOnlyProperty() {
    }

    public ReadOnlyProperty(String message) {
        super(message);
    }
}
