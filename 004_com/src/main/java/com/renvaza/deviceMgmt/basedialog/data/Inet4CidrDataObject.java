/*
 * Pairs an address type with an IPv4 CIDR address as a value object whose text, equality and hash
 * come from the type and the CIDR text.
 */
package com.renvaza.deviceMgmt.basedialog.data;

import com.renvaza.network.ip.Inet4CidrAddress;

/**
 * An IPv4 address with prefix length together with its InetAddressType.
 */
public class Inet4CidrDataObject {

    private final Integer addressType;
    private final Inet4CidrAddress address;

    public Inet4CidrDataObject(final Integer addressType, final Inet4CidrAddress address) {
        this.addressType = addressType;
        this.address = address;
    }

    public Integer getAddressType() {
        return addressType;
    }

    public Inet4CidrAddress getAddress() {
        return address;
    }

    /**
     * The address in CIDR form, e.g. "192.168.1.0/24".
     */
    @Override
    public String toString() {
        return address.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof Inet4CidrDataObject) {
            final Inet4CidrDataObject other = (Inet4CidrDataObject) obj;
            // Two objects are equal when their CIDR texts match. The address type of this object
            // must be non-null, because equals is called on it.
            return addressType.equals(other.addressType) && toString().equals(other.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two parts as equals, so equal objects get equal hashes.
        return 31 * addressType.hashCode() + toString().hashCode();
    }
}
