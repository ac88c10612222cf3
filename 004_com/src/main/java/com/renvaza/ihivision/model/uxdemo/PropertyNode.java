/*
 * An exported leaf property with its translated value. parentIndex is the index of the nearest
 * enclosing device node, or -1 when no device encloses it.
 */
package com.renvaza.ihivision.model.uxdemo;

public class PropertyNode extends Node2 {
    public final String value;
    public final int parentIndex;
    
    public PropertyNode(int index, String name, String icon, String statusLabel, int parentIndex, String value) {
        super(index, name, icon, statusLabel, NodeType.Property);
        this.value = value;
        this.parentIndex = parentIndex;
    }
}
