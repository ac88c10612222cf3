package com.renvaza.common.layout.common;

/**
 * Compares a property of an object with a value.
 * @see EqualsOp
 */
public interface PropertyComparisonOperator {

    /**
     * @param properties the properties that hold the operand.
     * @param key the key of the property.
     * @param value the value to compare the property with.
     * @return the result of the comparison.
     */
    boolean apply(Properties properties, Object key, Comparable value);
}
