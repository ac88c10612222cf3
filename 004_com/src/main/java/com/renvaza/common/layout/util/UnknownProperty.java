package com.renvaza.common.layout.util;

/**
 * A property is not set, or holds a value of another type.
 */
public class UnknownProperty extends RuntimeException {

    public UnknownProperty() {
    }

    public UnknownProperty(String message) {
        super(message);
    }
}
