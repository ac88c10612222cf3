package com.renvaza.deviceMgmt.basedialog.renderer;

/**
 * A value and the form in which it is displayed, e.g. 1 and "enabled".
 *
 * @param <V> value type
 * @param <D> display type
 */
public class Entry<V, D> {

    private final V value;
    private final D displayValue;

    public Entry(final V value, final D displayValue) {
        this.value = value;
        this.displayValue = displayValue;
    }

    public V getValue() {
        return value;
    }

    public D getDisplayValue() {
        return displayValue;
    }

    @Override
    public String toString() {
        return String.valueOf(displayValue);
    }
}
