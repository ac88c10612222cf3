/*
 * Holds a data set of a 16-bit syntax id and a 16-bit status, parsed from a PDU stream and written
 * back; equality and hash cover both fields.
 */
package com.renvaza.network.hidiscovery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WritableDataSet extends DataSet{
    /**
     * Named status values; the class stores whatever status was read, without checking it against
     * these.
     */
    public static final int WRITABLE = 1;
    public static final int READONLY = 3;
    
    private int syntaxId = 1;
    private int status;
    
    public int getStatus(){
        return status;
    }
    
    /**
     * The only constructor parses, reading exactly four bytes whatever the given length.
     */
    public WritableDataSet(int length, DataInputStream input) throws IOException{
        syntaxId = input.readUnsignedShort();
        status = input.readUnsignedShort();
    }

    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("WritableDataSet: ").append(status);
        return buffer.toString();
    }

    /**
     * Reports 6 while writing only 4 bytes itself, the same two-byte surplus as the other data
     * sets.
     */
    protected int buildInternal(DataOutputStream output) throws IOException{
        int length = 6;
        this.buildHeader(output, length);
        output.writeShort(this.syntaxId);
        output.writeShort(this.status);
        return length;
    }
    
    public boolean equals(Object obj){
        if(obj ==null)
            return false;
        
        if(!(obj instanceof WritableDataSet)){
            return false;
        }
         WritableDataSet other = (WritableDataSet) obj;
         if(syntaxId != other.syntaxId){
             return false;
         }
         if(status != other.status){
             return false;
         }
         return true;
    }
    
    public int hashCode(){
        int hash = 5;
        hash = 53 * hash + this.syntaxId;
        hash = 53 * hash + this.status;
        return hash;
    }
}
