package com.renvaza.common.layout.common;

/**
 * A condition on the properties of an object, e.g. the requirements of a layout on a graph.
 * @see Expression
 * @see PropertyComparison
 */
public interface BooleanExpression {

    /**
     * @param ps the properties to test.
     * @return true if the properties satisfy the condition.
     */
    boolean eval(Properties ps);
}
