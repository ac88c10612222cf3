package com.renvaza.common.layout.structure;

/**
 * Information about the data attached to a graph element.
 */
public interface MetaData {
}
