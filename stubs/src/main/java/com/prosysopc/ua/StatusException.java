/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua;

import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;

/** An operation on one node that failed with an OPC UA status. */
public class StatusException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public StatusException(UnsignedInteger statusCode) {
        super(statusCode);
    }
}
