/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.common;

import com.prosysopc.ua.stack.builtintypes.StatusCode;
import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;

/** A failed service result. */
public class ServiceResultException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceResultException(String message) {
        super(message);
    }

    public ServiceResultException(UnsignedInteger statusCode) {
        super(new StatusCode(statusCode).toString());
    }
}
