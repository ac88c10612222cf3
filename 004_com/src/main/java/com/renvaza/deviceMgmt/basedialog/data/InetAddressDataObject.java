/*
 * Pairs an address type with the raw octets of an address. toString converts the octets with a
 * converter chosen by the type, while equality and hash use the type and the octets directly.
 */
package com.renvaza.deviceMgmt.basedialog.data;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;

/**
 * An InetAddress value together with its InetAddressType.
 */
public class InetAddressDataObject {

    private final Integer addressType;
    private final OctetString address;

    public InetAddressDataObject(final Integer addressType, final OctetString address) {
        this.addressType = addressType;
        this.address = address;
    }

    public Integer getAddressType() {
        return addressType;
    }

    public OctetString getAddress() {
        return address;
    }

    /**
     * The address in the text form of its type, e.g. "192.168.1.1" or a host name.
     */
    @Override
    public String toString() {
        // The type chooses the converter, so the same octets can read differently under another
        // type.
        return EditorUtilities.getInetAddressConverter(addressType).convert2String(address);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof InetAddressDataObject) {
            final InetAddressDataObject other = (InetAddressDataObject) obj;
            return addressType.equals(other.addressType) && address.equals(other.address);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects get equal hashes; addressType must
        // be non-null here.
        return 31 * addressType.hashCode() + address.hashCode();
    }
}
