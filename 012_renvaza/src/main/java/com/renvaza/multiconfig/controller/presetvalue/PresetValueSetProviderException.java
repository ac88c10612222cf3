/*
 * Checked exception that preset providers throw when reading or writing fails; the XML provider
 * wraps the underlying cause and adds a message.
 */
package com.renvaza.multiconfig.controller.presetvalue;

public class PresetValueSetProviderException extends Exception {

	public PresetValueSetProviderException(Throwable cause) {
        super(cause);
    }

    public PresetValueSetProviderException(String message, Throwable cause) {
        super(message, cause);
    }

    public PresetValueSetProviderException(String message) {
        super(message);
    }

    public PresetValueSetProviderException() {
    }
}
