/*
 * Exported edge between two nodes, which it refers to by their export ids (-1 when an end could
 * not be resolved), with a mutable map of extra text properties such as loads.
 */
package com.renvaza.ihivision.model.uxdemo;

import java.util.HashMap;
import java.util.Map;

public class UxConnection extends UxNode {
    public final Map<String, String> properties;
    public final int fromId;
    public final int toId;
    
    public UxConnection(int id, String name, String image, String status, Type type, int fromId, int toId) {
        super(id, name, image, status, type);
        
        this.properties = new HashMap<String, String>();
        this.fromId = fromId;
        this.toId = toId;
    }

    void addProperty(String propertyName, String value) {
        properties.put(propertyName, value);
    }    
}
