/*
 * A connection node in the exported tree: the two link indices refer to the exported indices of
 * the linked endpoints, or -1 when unknown, and properties holds link labels such as load values.
 */
package com.renvaza.ihivision.model.uxdemo;

import java.util.HashMap;
import java.util.Map;

public class ConnectionNode extends Node2 {
    public final Map<String, String> properties = new HashMap<>();
    public final int firstLinkIndex;
    public final int secondLinkIndex;
	
	public ConnectionNode(int index, String name, String icon, String statusLabel, NodeType type, int firstLinkIndex,
	        int secondLinkIndex) {
		super(index, name, icon, statusLabel, type);
		this.firstLinkIndex = firstLinkIndex;
		this.secondLinkIndex = secondLinkIndex;
	}
    
    void putProperty(String name, String value) {
        properties.put(name, value);
    }
}
