/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;

/** Status codes of the OPC UA specification. */
public final class StatusCodes {

    public static final UnsignedInteger Bad_NoCommunication = UnsignedInteger.valueOf(0x80310000L);
    public static final UnsignedInteger Bad_WaitingForInitialData = UnsignedInteger.valueOf(0x80320000L);
    public static final UnsignedInteger Bad_NodeIdInvalid = UnsignedInteger.valueOf(0x80330000L);
    public static final UnsignedInteger Bad_NodeIdUnknown = UnsignedInteger.valueOf(0x80340000L);
    public static final UnsignedInteger Bad_AttributeIdInvalid = UnsignedInteger.valueOf(0x80350000L);

    private StatusCodes() {
    }
}
