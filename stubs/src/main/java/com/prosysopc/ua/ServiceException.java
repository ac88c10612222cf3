/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua;

import com.prosysopc.ua.stack.builtintypes.StatusCode;
import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;

/** A service call that failed with an OPC UA status. */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    private final StatusCode statusCode;

    public ServiceException(String message) {
        super(message);
        statusCode = null;
    }

    public ServiceException(UnsignedInteger statusCode) {
        super(new StatusCode(statusCode).toString());
        this.statusCode = new StatusCode(statusCode);
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }
}
