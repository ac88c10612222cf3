package com.renvaza.deviceMgmt.embeddedConfig.ocf;

/**
 * An encrypted configuration could not be decrypted.
 */
public class DecryptionException extends Exception {

    /** Why decryption failed. */
    public enum Type {
        /** The password does not fit the configuration. */
        WRONG_PASSWORD,
        /** Any other failure. */
        GENERIC
    }

    private final Type type;

    public DecryptionException(final Type type, final String message, final Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
