package com.renvaza.common.layout.util;

/**
 * A graph's structural properties disagree with its structure.
 */
public class InconsistentProperties extends RuntimeException {

    public InconsistentProperties() {
    }

    public InconsistentProperties(String message) {
        super(message);
    }
}
