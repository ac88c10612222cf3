/*
 * Holds a device attribute whose payload is a raw vendor name, parsed from or written to a PDU
 * stream; two instances are equal when their name bytes match.
 */
package com.renvaza.network.hidiscovery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class VendorNameDeviceAttribute extends DeviceAttribute{
    private byte[] name;
    public VendorNameDeviceAttribute() {
        this.name = new byte[0];
    }
    /**
     * All length bytes form the name; the default constructor starts with an empty name instead.
     */
    VendorNameDeviceAttribute(int length, DataInputStream input) throws IOException{
        name = new byte[length];
        input.readFully(name);
    }

    /**
     * Reports two bytes more than it writes, for example 8 for a six-byte name.
     */
    protected int buildInternal(DataOutputStream output) throws IOException {
        int length = 2 + name.length;
        this.buildHeader(output, length);
        output.write(name);
        return length;
    }
    
    /**
     * getName and setName both use the platform default charset.
     */
    public String getName() {
        return new String(name);
    }

    public void setName(String name) {
        this.name = name.getBytes();
    }
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("VendorName: ").append(new String(name));
        return buffer.toString();
    }

    public boolean equals(Object obj){
        if(obj ==null)
            return false;

        if(!(obj instanceof VendorNameDeviceAttribute))
            return false;

        VendorNameDeviceAttribute other = (VendorNameDeviceAttribute) obj;
        if(this.name.length != other.name.length){
            return false;
        }


        for(int i=0;i<this.name.length;i++){
            if(this.name[i]!=other.name[i])
                return false;
        }

        return true;
    }
    /**
     * Arrays.hashCode over the name bytes, so byte-equal names hash alike, as equals requires.
     */
    public int hashCode(){
        int hash = 7;
        hash = 37 * hash + Arrays.hashCode(this.name);
        return hash;
    }
}
