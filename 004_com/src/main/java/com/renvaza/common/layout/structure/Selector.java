package com.renvaza.common.layout.structure;

/**
 * Chooses the elements that a filtered iteration returns.
 */
public interface Selector {

    boolean meetsCriteria(Object o);
}
