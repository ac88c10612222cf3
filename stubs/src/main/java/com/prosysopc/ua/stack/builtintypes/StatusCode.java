/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.builtintypes;

/** An OPC UA status: its two top bits give the severity (00 good, 01 uncertain, 10 bad). */
public final class StatusCode {

    public static final StatusCode GOOD = new StatusCode(UnsignedInteger.ZERO);

    private final UnsignedInteger value;

    public StatusCode(UnsignedInteger value) {
        this.value = value;
    }

    public UnsignedInteger getValue() {
        return value;
    }

    public boolean isGood() {
        return (value.longValue() & 0xC0000000L) == 0;
    }

    public boolean isBad() {
        return (value.longValue() & 0x80000000L) != 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StatusCode && ((StatusCode) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return String.format("0x%08X", value.longValue());
    }
}
