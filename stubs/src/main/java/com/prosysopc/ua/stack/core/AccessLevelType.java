/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

import com.prosysopc.ua.stack.builtintypes.UnsignedByte;

/** The access level of a variable: a set of bits, given as one bit or combined with of(). */
public final class AccessLevelType {

    public static final AccessLevelType CurrentRead = new AccessLevelType(1);
    public static final AccessLevelType CurrentWrite = new AccessLevelType(2);

    private final int bits;

    private AccessLevelType(int bits) {
        this.bits = bits;
    }

    public static AccessLevelType of(AccessLevelType... levels) {
        int bits = 0;
        for (AccessLevelType level : levels) {
            bits |= level.bits;
        }
        return new AccessLevelType(bits);
    }

    public UnsignedByte getAsBuiltInType() {
        return UnsignedByte.valueOf(bits);
    }
}
