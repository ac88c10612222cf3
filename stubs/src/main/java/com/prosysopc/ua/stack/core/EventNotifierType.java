/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

import com.prosysopc.ua.stack.builtintypes.UnsignedByte;

/** The event notifier bits of an object: of() with no argument is none. */
public final class EventNotifierType {

    public static final EventNotifierType SubscribeToEvents = new EventNotifierType(1);

    private final int bits;

    private EventNotifierType(int bits) {
        this.bits = bits;
    }

    public static EventNotifierType of(EventNotifierType... notifiers) {
        int bits = 0;
        for (EventNotifierType notifier : notifiers) {
            bits |= notifier.bits;
        }
        return new EventNotifierType(bits);
    }

    public UnsignedByte getAsBuiltInType() {
        return UnsignedByte.valueOf(bits);
    }
}
