package com.renvaza.common.layout.util;

/**
 * A lookup table has not been filled yet.
 */
public class UninitializedTable extends RuntimeException {

    public UninitializedTable() {
    }

    public UninitializedTable(String message) {
        super(message);
    }
}
