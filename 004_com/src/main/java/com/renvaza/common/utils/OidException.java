package com.renvaza.common.utils;

/**
 * Thrown when an object identifier cannot be built or converted, e.g. from a malformed string or a
 * negative node.
 */
public class OidException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public OidException(String message) {
        super(message);
    }
}
