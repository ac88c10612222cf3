package com.renvaza.common.layout.structure;

import java.io.Serializable;

/**
 * The value of a metric, with the arithmetic that graph statistics need. Subclasses have a public
 * constructor without arguments.
 * @see GraphStatistics
 */
public abstract class MetricValue implements Serializable {

    public abstract Object getValue();

    /**
     * Takes over the value of another instance of the same class.
     */
    public abstract void setValue(MetricValue value);

    public abstract void add(MetricValue value);

    public abstract void subtract(MetricValue value);

    public abstract void multiply(double factor);

    /**
     * Keeps the smaller of this value and the given one.
     */
    public abstract void min(MetricValue value);

    /**
     * Keeps the larger of this value and the given one.
     */
    public abstract void max(MetricValue value);

    /**
     * @return the size of the value as a number, by which values are ordered.
     */
    public abstract double magnitude();
}
