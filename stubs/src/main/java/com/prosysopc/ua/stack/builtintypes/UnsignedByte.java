/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.builtintypes;

/** An 8-bit unsigned integer. */
public final class UnsignedByte extends Number {

    private static final long serialVersionUID = 1L;

    private final int value;

    public UnsignedByte(int value) {
        if (value < 0 || value > 0xFF) {
            throw new IllegalArgumentException("out of range: " + value);
        }
        this.value = value;
    }

    public static UnsignedByte valueOf(int value) {
        return new UnsignedByte(value);
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnsignedByte && ((UnsignedByte) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
