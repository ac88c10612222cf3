/*
 * Exported leaf holding a property's value and the id of its enclosing device, or -1 when there is
 * none.
 */
package com.renvaza.ihivision.model.uxdemo;

public class UxProperty extends UxNode {
    public final String value;
    public final int deviceId;
    
    public UxProperty(int id, String name, String image, String status, int deviceId, String value) {
        super(id, name, image, status, UxNode.Type.Property);
        
        this.value = value;
        this.deviceId = deviceId;
    }
}
