package com.renvaza.common.utils.eds;

/**
 * The EDS file holds a character that starts no token.
 */
public class TokenMgrError extends Error {

    private static final long serialVersionUID = 1L;

    public TokenMgrError(String message) {
        super(message);
    }
}
