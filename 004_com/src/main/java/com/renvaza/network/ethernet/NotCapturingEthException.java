package com.renvaza.network.ethernet;

/**
 * Adds no state beyond EthernetException; only carries the detail message.
 */
public class NotCapturingEthException extends EthernetException {

    /**
     * Creates a new instance of <code>NotCapturingEthException</code> with the
     * given detail message.
     */
    public NotCapturingEthException(String message) {
        super(message);
    }
}
