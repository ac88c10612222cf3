package com.renvaza.common.utils;

/**
 * An entry of a list that is matched by its key rather than by all its values, and that can be
 * copied.
 */
public interface KeyComparable extends Cloneable {

    /** True when the element has the same key as this one. */
    boolean keyEquals(KeyComparable element);

    Object clone();
}
