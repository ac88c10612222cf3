package com.renvaza.common.layout.util;

/**
 * A graph lacks the properties that an operation requires.
 */
public class PropertyMismatch extends RuntimeException {

    public PropertyMismatch() {
    }

    public PropertyMismatch(String message) {
        super(message);
    }
}
