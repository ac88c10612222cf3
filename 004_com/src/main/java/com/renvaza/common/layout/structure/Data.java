package com.renvaza.common.layout.structure;

/**
 * Application data attached to a graph element.
 * @see Element#getData()
 */
public interface Data {
}
