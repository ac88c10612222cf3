/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.builtintypes;

import java.util.Objects;

/** A value of any OPC UA type; NULL holds none. */
public final class Variant {

    public static final Variant NULL = new Variant(null);

    private final Object value;

    public Variant(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public boolean booleanValue() {
        return value instanceof Boolean ? (Boolean) value : ((Number) value).intValue() != 0;
    }

    public double doubleValue() {
        return ((Number) value).doubleValue();
    }

    public int intValue() {
        return ((Number) value).intValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Variant && Objects.equals(((Variant) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
