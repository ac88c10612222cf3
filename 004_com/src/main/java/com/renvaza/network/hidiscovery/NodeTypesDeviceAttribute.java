/*
 * Carries a device attribute that is a list of 16-bit node type values, parsed from or written to
 * a PDU stream and printed colon-separated.
 */
package com.renvaza.network.hidiscovery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Parsing reads length/2 unsigned shorts, so length 6 yields three values. The public constructor
 * copies the caller's array, and build reports 2 plus two bytes per value, 8 for three values.
 */
public class NodeTypesDeviceAttribute extends DeviceAttribute{    private int []name;    NodeTypesDeviceAttribute(int length, DataInputStream input) throws IOException{        name = new int[length/2];        for(int i=0;i<length/2;i++)            name[i] = input.readUnsignedShort();    }    public NodeTypesDeviceAttribute(int []name){        this.name = new int[name.length];        System.arraycopy(name, 0, this.name, 0, name.length);    }    protected int buildInternal(DataOutputStream output) throws IOException {        int length = 2 + name.length*2;        this.buildHeader(output, length);        for(int i=0;i<name.length;i++)            output.writeShort(name[i]);        return length;    }    public String toString(){        StringBuffer buffer = new StringBuffer();        buffer.append("NodeTypes: ");        for(int i=0;i<name.length;i++){            buffer.append(name[i]);            if(i+1 < name.length)                buffer.append(":");        }        return buffer.toString();    }}
