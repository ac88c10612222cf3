/*
 * Holds a device attribute whose payload is a raw product name, read from or written to a PDU
 * stream.
 */
package com.renvaza.network.hidiscovery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProductNameDeviceAttribute extends DeviceAttribute{
    private byte[] name;
    public ProductNameDeviceAttribute() {
        this.name = new byte[0];
    }
    /**
     * Every one of the length bytes becomes the name, with no terminator.
     */
    ProductNameDeviceAttribute(int length, DataInputStream input) throws IOException{
        name = new byte[length];
        input.readFully(name);
    }

    /**
     * Reports two bytes more than it writes, so a seven-byte name gives 9.
     */
    protected int buildInternal(DataOutputStream output) throws IOException {
        int length = 2 + name.length;
        this.buildHeader(output, length);
        output.write(name);
        return length;
    }
    
    /**
     * Decodes with the platform default charset, the same charset setName uses to encode.
     */
    public String getName() {
        return new String(name);
    }

    public void setName(String name) {
        this.name = name.getBytes();
    }
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("ProductName: ").append(new String(name));
        return buffer.toString();
    }
}
