/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;

/** The attribute ids of the OPC UA specification. */
public final class Attributes {

    public static final UnsignedInteger NodeId = UnsignedInteger.valueOf(1);
    public static final UnsignedInteger NodeClass = UnsignedInteger.valueOf(2);
    public static final UnsignedInteger BrowseName = UnsignedInteger.valueOf(3);
    public static final UnsignedInteger DisplayName = UnsignedInteger.valueOf(4);
    public static final UnsignedInteger Description = UnsignedInteger.valueOf(5);
    public static final UnsignedInteger WriteMask = UnsignedInteger.valueOf(6);
    public static final UnsignedInteger EventNotifier = UnsignedInteger.valueOf(12);
    public static final UnsignedInteger Value = UnsignedInteger.valueOf(13);
    public static final UnsignedInteger DataType = UnsignedInteger.valueOf(14);
    public static final UnsignedInteger ValueRank = UnsignedInteger.valueOf(15);
    public static final UnsignedInteger ArrayDimensions = UnsignedInteger.valueOf(16);
    public static final UnsignedInteger AccessLevel = UnsignedInteger.valueOf(17);
    public static final UnsignedInteger UserAccessLevel = UnsignedInteger.valueOf(18);
    public static final UnsignedInteger Historizing = UnsignedInteger.valueOf(20);

    private Attributes() {
    }
}
