/*
 * Holds one double as a metric value. Every method that takes another MetricValue reads it through
 * of, so these methods work only with values whose getValue returns a Double, such as another
 * MetricDouble.
 */
package com.renvaza.common.layout.structure;

/**
 * A metric value that is a single number.
 */
public class MetricDouble extends MetricValue {

    private double value;

    public MetricDouble() {
    }

    public MetricDouble(double value) {
        this.value = value;
    }

    /**
     * Unboxes the operand; a value whose getValue is not a Double throws ClassCastException here.
     */
    private static double of(MetricValue v) {
        return ((Double) v.getValue()).doubleValue();
    }

    public Object getValue() {
        // Boxes a new Double on each call; the arithmetic methods read the plain field instead.
        return new Double(value);
    }

    public void setValue(MetricValue v) {
        value = of(v);
    }

    public void add(MetricValue v) {
        value += of(v);
    }

    public void subtract(MetricValue v) {
        value -= of(v);
    }

    public void multiply(double factor) {
        value *= factor;
    }

    public void min(MetricValue v) {
        value = Math.min(value, of(v));
    }

    public void max(MetricValue v) {
        value = Math.max(value, of(v));
    }

    public double magnitude() {
        return value;
    }

    public String toString() {
        return Double.toString(value);
    }
}
