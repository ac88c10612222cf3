/*
 * Exported container node of kind Device that also carries the device's IP address.
 */
package com.renvaza.ihivision.model.uxdemo;

public class UxDevice extends UxContainer {
    public final String ip;
    
    UxDevice(int id, String name, String image, String status, String ip) {
        super(id, name, image, status, UxNode.Type.Device);
        
        this.ip = ip;
    }
}
