package com.renvaza.common.layout.common;

/**
 * An object that carries properties by key, such as the elements of a graph.
 */
public interface Properties {

    /**
     * @return the value of the property, or null if it is not set.
     */
    Object getProperty(Object key);

    boolean hasProperty(Object key);

    void setProperty(Object key, Object value);
}
