/*
 * Holds a data set made of a 16-bit syntax id followed by the raw bytes of a MAC address. It is
 * read from or written to a discovery PDU stream through the DataSet base class, and equality
 * compares the syntax id and each address byte.
 */
package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MACAddressDataSet extends DataSet{
    
    private int syntaxId = 1;
    private byte[] macAddress = new byte[6];
    
    /**
     * Reads the syntax id, then fills the preallocated six-byte array, so exactly six address
     * bytes are taken from the stream.
     */
    public MACAddressDataSet(int length, DataInputStream input) throws IOException{
        syntaxId = input.readUnsignedShort();
        input.readFully(macAddress);
    }
    public MACAddressDataSet(int syntaxId, MacAddress mac) throws IOException{
        this.syntaxId = syntaxId;
        this.macAddress = mac.toOid().toByteArray();
    }


    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("MacAddressDataSet: ");
        String mac;
        for(int i = 0; i < macAddress.length; i++){
            // Adding 256 maps a negative signed byte into 0–255 before hex conversion, so byte -1
            // prints as ff. The next line zero-pads single digits, so 10 prints as 0a, and a colon
            // follows every byte.
            mac = Integer.toHexString(macAddress[i] < 0 ? macAddress[i] + 256 : macAddress[i]);
            mac = mac.length() == 1 ? "0" + mac : mac;
            buffer.append(mac).append(":");
        }
        return buffer.toString();
    }

    public byte[] getMACAddress(){
        return macAddress;
    }

    public void setMACAddress(byte[] macAddress){
        this.macAddress = macAddress;
    }

    /**
     * The length handed to buildHeader counts two bytes more than this method writes itself: the
     * syntax id (2) plus the address (6) is 8, reported as 10.
     */
    protected int buildInternal(DataOutputStream output) throws IOException{
        int length = 10;
        this.buildHeader(output, length);
        output.writeShort(this.syntaxId);
        output.write(this.macAddress);
        return length;
    }

    public boolean equals(Object obj){

        if(obj ==null)
                            return false;

        if(!(obj instanceof MACAddressDataSet))
            return false;

        MACAddressDataSet other = (MACAddressDataSet) obj;
        if(this.syntaxId != other.syntaxId){
            return false;
        }

        if(this.macAddress.length != other.macAddress.length){
            return false;
        }

        for(int i=0;i<this.macAddress.length;i++){
            if(this.macAddress[i]!=other.macAddress[i])
                return false;
        }

        return true;

    }
    public int hashCode(){
        int hash = 3;
        hash = 47 * hash + this.syntaxId;
        return hash;
    }
}
