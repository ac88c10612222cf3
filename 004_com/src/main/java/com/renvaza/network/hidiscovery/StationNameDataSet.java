/*
 * Holds a data set of a 16-bit syntax id plus raw station name bytes, parsed from or written to a
 * PDU stream, with equality on syntax id and name bytes.
 */
package com.renvaza.network.hidiscovery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StationNameDataSet extends DataSet{
    
    private int syntaxId = 1;
    private byte[] name;
    
    /**
     * The length counts the syntax id too, so two is subtracted: length 10 leaves an 8-byte name.
     */
    StationNameDataSet(int length, DataInputStream input) throws IOException{
        syntaxId = input.readUnsignedShort();
        length -= 2;
        name = new byte[length];
        input.readFully(name);
    }

    /**
     * Keeps the default syntax id 1 and encodes the name with the platform default charset.
     */
    public StationNameDataSet(String name) {
        this.name = name.getBytes();
    }
    
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("StationNameDataSet: ").append(new String(name));
        return buffer.toString();
    }

    public String getName(){
        return new String(name);
    }

    /**
     * Reports two bytes more than it writes: for a three-byte name it writes 5 bytes and reports
     * 7.
     */
    protected int buildInternal(DataOutputStream output) throws IOException{
        int length = 4 + name.length;
        this.buildHeader(output, length);
        output.writeShort(this.syntaxId);
        output.write(name);
        return length;
    }

    public boolean equals(Object obj){
        
        if(obj ==null)
            return false;

        if(!(obj instanceof StationNameDataSet))
            return false;

        StationNameDataSet other = (StationNameDataSet) obj;
        if(this.syntaxId != other.syntaxId){
            return false;
        }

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
     * Uses only the syntax id, which equal objects share, so it agrees with equals.
     */
    public int hashCode(){
        int hash = 3;
        hash = 11 * hash + this.syntaxId;
        return hash;
    }

}
