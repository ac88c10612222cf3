/*
 * Holds an IPv4 address, netmask and gateway as byte arrays, filled either by resolving strings
 * through InetAddress or by reading from a stream, and writes them back out for a HiDiscovery PDU.
 * The stream constructor and buildInternal use the same field order (syntaxId, status, address,
 * netmask, router), so a change to one must be made in the other.
 */
package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.InetAddressUtility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IP address dataset.
 */
public class IPAddressDataSet extends DataSet {

    /**
     * Starts at 1 for sets built from strings; the stream constructor overwrites it with the
     * received value.
     */
    private int syntaxId = 1;

    private int status;

    /**
     * Each array is pre-sized to 4 bytes so that readFully in the stream constructor reads exactly
     * four bytes into it.
     */
    byte[] ipAddress = new byte[4];
    byte[] netmask = new byte[4];
    byte[] router = new byte[4];

    public IPAddressDataSet(String ipAddress, String netmask, String router) throws UnknownHostException {
        this.ipAddress = InetAddress.getByName(ipAddress).getAddress();
        this.netmask = InetAddress.getByName(netmask).getAddress();
        this.router = InetAddress.getByName(router).getAddress();
    }

    /**
     * Reads two unsigned shorts and then three 4-byte addresses; readFully throws an EOFException
     * if the stream ends early.
     */
    IPAddressDataSet(int header, DataInputStream in) throws IOException {
        syntaxId = in.readUnsignedShort();
        status = in.readUnsignedShort();
        in.readFully(ipAddress);
        in.readFully(netmask);
        in.readFully(router);
    }

    public static String getAddress(byte[] addr) {
        return InetAddressUtility.getAddressFromByte(addr).getHostAddress();
    }

    public String getIPAddress() {
        return getAddress(ipAddress);
    }

    public String getSubnetMask() {
        return getAddress(netmask);
    }

    public String getGatewayAddress() {
        return getAddress(router);
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("IPAddressDataSet ");
        buf.append("IP: " + getAddress(ipAddress));
        buf.append(", Netmask: " + getAddress(netmask));
        buf.append(", Router: " + getAddress(router));
        return buf.toString();
    }

    @Override
    protected int buildInternal(DataOutputStream out) throws IOException {
        int length = 18;
        buildHeader(out, length);

        // Written in the order the stream constructor reads them, so a built set parses back into
        // an equal one.
        out.writeShort(syntaxId);
        out.writeShort(status);
        out.write(ipAddress);
        out.write(netmask);
        out.write(router);

        return length;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof IPAddressDataSet)) {
            return false;
        }
        final IPAddressDataSet other = (IPAddressDataSet) obj;
        if (this.syntaxId != other.syntaxId) {
            return false;
        }
        if (this.status != other.status) {
            return false;
        }
        // Comparing lengths first keeps the loop below from indexing past the shorter array.
        if (this.ipAddress.length != other.ipAddress.length) {
            return false;
        }
        for (int i = 0; i < this.ipAddress.length; i++) {
            if (this.ipAddress[i] != other.ipAddress[i]) {
                return false;
            }
        }
        if (this.netmask.length != other.netmask.length) {
            return false;
        }
        for (int i = 0; i < this.netmask.length; i++) {
            if (this.netmask[i] != other.netmask[i]) {
                return false;
            }
        }
        if (this.router.length != other.router.length) {
            return false;
        }
        for (int i = 0; i < this.router.length; i++) {
            if (this.router[i] != other.router[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only syntaxId and status feed the hash, which still agrees with equals; for example,
        // syntaxId 1 and status 0 give 79*5+1=396, then 79*396+0=31284.
        int hash = 5;
        hash = 79 * hash + this.syntaxId;
        hash = 79 * hash + this.status;
        return hash;
    }
}
