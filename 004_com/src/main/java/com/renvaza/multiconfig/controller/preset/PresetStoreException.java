/*
 * Checked exception that preset stores raise when loading or saving fails, carrying an optional
 * message and an optional underlying cause.
 */
package com.renvaza.multiconfig.controller.preset;

public class PresetStoreException extends Exception {

    public PresetStoreException(Throwable cause) {
        super(cause);
    }

    public PresetStoreException(String message, Throwable cause) {
        super(message, cause);
    }

    public PresetStoreException(String message) {
        super(message);
    }

    public PresetStoreException() {
        super();
    }

}
