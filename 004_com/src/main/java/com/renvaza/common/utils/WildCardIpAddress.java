/*
 * Represents an IPv4 address with a per-octet wildcard filter: filter bytes of 255 mark octets
 * that match anything, and 0 marks octets taken literally. It is built from 8 raw bytes, from
 * "address/filter" text, from dotted text with "?" octets, or from two InetAddress objects.
 * getCompactAddress and toOctetString turn it back into the text and 8-byte forms that the
 * constructors read.
 */
package com.renvaza.common.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class WildCardIpAddress {
    
    private InetAddress address;
    private InetAddress filter;

    /**
     * Expects at least 8 bytes: the first 4 are the address and the next 4 the filter, the same
     * layout toOctetString writes.
     */
    public WildCardIpAddress(byte[] bytes) {                
        byte[] _ipAddrBytes = new byte[4];
        System.arraycopy(bytes, 0, _ipAddrBytes, 0, 4);
        address = InetAddressUtility.getAddressFromByte(_ipAddrBytes);
        byte[] _filterBytes = new byte[4];
        System.arraycopy(bytes, 4, _filterBytes, 0, 4);
        filter = InetAddressUtility.getAddressFromByte(_filterBytes);   
    }

    public WildCardIpAddress(String ipAddress) {

        int _pos = ipAddress.indexOf("/");
        if (_pos >= 0) {
            try {
                address = InetAddress.getByName(ipAddress.substring(0, _pos).trim());
                filter = InetAddressUtility.getFromHostAddress(ipAddress.substring(_pos + 1, ipAddress.length()).trim());
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException(e);
            }
        } else {
            StringTokenizer _st = new StringTokenizer(ipAddress);
            byte[] _ipAddrBytes = new byte[4];
            byte[] _filterBytes = new byte[4];
            String _bytestr = "";
            try {
                for (int i = 0; i < 4; i++) {
                    // Tokens are split on '.'; fewer than four raise NoSuchElementException, which
                    // is rethrown below as IllegalArgumentException, and tokens after the fourth
                    // are ignored.
                    _bytestr = _st.nextToken(".");
                    if (_bytestr.equals("?")) {
                        _ipAddrBytes[i] = 0;
                    } else {
                        // A non-numeric token makes parseInt throw NumberFormatException, itself
                        // an IllegalArgumentException.
                        if (Integer.parseInt(_bytestr) > 255) {
                            throw new IllegalArgumentException("Value greater 255 is not allowed");
                        }
                        _ipAddrBytes[i] = (byte) Integer.parseInt(_bytestr);
                    }
                    _filterBytes[i] = _bytestr.equals("?") ? (byte) -1 : (byte) 0;
                }
            } catch (NoSuchElementException e) {
                throw new IllegalArgumentException("Invalid address, expected <a.b.c.d>");
            }
            address = InetAddressUtility.getAddressFromByte(_ipAddrBytes);
            filter = InetAddressUtility.getAddressFromByte(_filterBytes);
        }
        
    }
    
    public WildCardIpAddress(InetAddress address, InetAddress filter) {
        this.address = address;
        this.filter = filter;
    }
    
    public String getCompactAddress() {
        
        byte[] _ruleBytes = filter.getAddress();
        StringBuilder _sb = new StringBuilder();
        boolean _compactable = true;
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                _sb.append(".");
            }
            if (this.toUnsigned(_ruleBytes[i]) == 255) {
                _sb.append("?");
            } else if (this.toUnsigned(_ruleBytes[i]) == 0) {
                _sb.append(this.toUnsigned(address.getAddress()[i]));
            } else {
                _compactable = false;
            }
        }
        
        if (_compactable) {
            return _sb.toString();
        } else {
            return address.getHostAddress() + "/" + filter.getHostAddress();
        }
        
    }    
    
    /**
     * Java bytes are signed, so filter byte -1 becomes 255 here.
     */
    private int toUnsigned(byte b) {
        if (b < 0) {
            return b + 256;
        } else {
            return b;
        }        
    }

    public InetAddress getAddress() {
        return address;
    }

    public InetAddress getMask() {
        return filter;        
    }

    public OctetString toOctetString() {
        
        byte[] _bites = new byte[8];
        System.arraycopy(address.getAddress(), 0, _bites, 0, 4);
        System.arraycopy(filter.getAddress(), 0, _bites, 4, 4);
        return new OctetString(_bites);
    }
    
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof WildCardIpAddress) {
            WildCardIpAddress _a = (WildCardIpAddress) obj;
            return address.equals(_a.address) && filter.equals(_a.filter);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines both fields, consistent with equals, which compares address and filter.
        int hash = 5;
        hash = 47 * hash + (this.address != null ? this.address.hashCode() : 0);
        hash = 47 * hash + (this.filter != null ? this.filter.hashCode() : 0);
        return hash;
    }
    
}
