package com.renvaza.network.snmp;

/**
 * An SNMPv3 message could not be authenticated: its digest does not match, or the password or
 * algorithm to check it is missing.
 */
public class AuthenticationFailedException extends SnmpException {

    public AuthenticationFailedException() {
        super("Authentication failed", ERR_WRONG_DIGESTS);
    }

    public AuthenticationFailedException(String message) {
        super(message, ERR_WRONG_DIGESTS);
    }
}
