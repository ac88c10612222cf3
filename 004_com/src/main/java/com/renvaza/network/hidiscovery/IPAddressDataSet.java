/*
 * Holds an address, netmask and gateway as raw bytes plus a syntax id and status, either resolved
 * from strings for sending or read from a stream. buildInternal writes the fields in the same
 * order the stream constructor reads them, and the getters and toString turn the bytes back into
 * text through getAddress.
 */
package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.InetAddressUtility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * <p>
 * Title: IPAddressDataSet
 * </p>
 * <p>
 * Description: Implementation des HiDiscovery Protokoll's.
 * </p>
 * 
 */
public class IPAddressDataSet extends DataSet {

    /**
     * Written as a 16-bit value by buildInternal and read back unsigned, so values above 65535 do
     * not survive a round trip.
     */
    private int syntaxId = 1;

    private int status = 0;

    /**
     * The four-byte defaults give readFully in the stream constructor an exact size to fill; the
     * string constructor replaces them with new arrays.
     */
    byte[] ipAddress = new byte[4];

    byte[] netmask = new byte[4];

    byte[] router = new byte[4];

    /**
     * 
     * @param ip
     *            String
     * @param netmask
     *            String
     * @param router
     *            String
     * @throws UnknownHostException
     */
    public IPAddressDataSet(String ip, String netmask, String router)
            throws UnknownHostException {
        super();
        // get byte arrays from inet address objects
        this.ipAddress = InetAddress.getByName(ip).getAddress();
        this.netmask = InetAddress.getByName(netmask).getAddress();
        this.router = InetAddress.getByName(router).getAddress();
    }

    /**
     * IPAddressDataSet
     * 
     * @param length
     *            int
     * @param dis
     *            DataInputStream
     * @throws IOException
     */
    IPAddressDataSet(int length, DataInputStream dis) throws IOException {
        super();
        // Reads a fixed 16-byte body (2+2+4+4+4) in the same order buildInternal writes it,
        // without consulting the length argument.
        syntaxId = dis.readUnsignedShort();
        status = dis.readUnsignedShort();

        dis.readFully(ipAddress);
        dis.readFully(this.netmask);
        dis.readFully(this.router);
    }

    /**
     * 
     * @param addressAsBytes
     *            byte[]
     * @return String
     */
    public static String getAddress(byte[] addressAsBytes) {
        return InetAddressUtility.getAddressFromByte(addressAsBytes)
                .getHostAddress();
    }

    /**
     * 
     * @return String
     */
    public String getIPAddress() {
        return getAddress(ipAddress);
    }

    /**
     * 
     * @return String
     */
    public String getSubnetMask() {
        return getAddress(netmask);
    }

    /**
     * 
     * @return String
     */
    public String getGatewayAddress() {
        return getAddress(router);
    }

    /**
     * toString
     * 
     * @return String
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("IPAddressDataSet ").append("IP: ").append(
                getAddress(ipAddress)).append(", Netmask: ").append(
                getAddress(netmask)).append(", Router: ").append(
                getAddress(router));
        return sb.toString();
    }

    /**
     * buildInternal
     * 
     * @param dos
     *            DataOutputStream
     * @return int
     * @throws IOException
     */
    @Override
    protected int buildInternal(DataOutputStream dos) throws IOException {

        // 18 is the two header bytes from buildHeader plus the 16 body bytes below; being even, it
        // gets no padding from the two-byte alignment.
        final int length = 18;
        buildHeader(dos, length);

        dos.writeShort(syntaxId);
        dos.writeShort(status);
        dos.write(ipAddress);
        dos.write(netmask);
        dos.write(router);

        return length;
    }

    /**
     * 
     * @param i
     *            int
     */
    public void setStatus(int i) {
        this.status = i;
    }

    /**
     * 
     * @param o
     *            Object
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof IPAddressDataSet) {
            IPAddressDataSet addrSet = (IPAddressDataSet) o;
            if (this.syntaxId != addrSet.syntaxId) {
                return false;
            }

            if (this.status != addrSet.status) {
                return false;
            }

            if (this.ipAddress.length != addrSet.ipAddress.length) {
                return false;
            }

            // Arrays are compared byte by byte because array equals on them would only test
            // identity.
            for (int i = 0; i < this.ipAddress.length; i++) {
                if (this.ipAddress[i] != addrSet.ipAddress[i]) {
                    return false;
                }
            }

            if (this.netmask.length != addrSet.netmask.length) {
                return false;
            }

            for (int i = 0; i < this.netmask.length; i++) {
                if (this.netmask[i] != addrSet.netmask[i]) {
                    return false;
                }
            }

            if (this.router.length != addrSet.router.length) {
                return false;
            }

            for (int i = 0; i < this.router.length; i++) {
                if (this.router[i] != addrSet.router[i]) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * @return int
     */
    @Override
    public int hashCode() {
        // Only syntaxId and status are hashed, which stays consistent with equals since equal
        // objects share both; with the defaults 1 and 0 the result is 79*(79*5+1)+0 = 31284.
        int result = 5;
        result = 79 * result + syntaxId;
        result = 79 * result + status;

        return result;
    }

}
