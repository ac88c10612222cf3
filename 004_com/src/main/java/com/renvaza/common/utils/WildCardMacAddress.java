/*
 * Represents a MAC address paired with a mask whose nibbles decide which hex digits must match: F
 * means the digit counts and 0 means it is a wildcard. Text input is either "mac/mask" or one
 * address in colon, hyphen, blank or dotted notation with "?" for wildcard digits. The constructor
 * turns that into an address with zeros at the wildcards plus a matching mask. toString,
 * getCompactAddress and toOctetString rebuild text and byte forms from the two parts.
 */
package com.renvaza.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WildCardMacAddress {
    private static final int DO_CARE = 0x0f;
    private static final int DONT_CARE = 0x00;    
    private static final String WILDCARDL_CHAR = "?";
    /*
     * Matcher for wild card mac addresses
     */
    private static final String REGEX_RENVAZA_WILDCARD = "^([0-9A-Fa-f\\?]{2}[:]){5}([0-9A-Fa-f\\?]{2})";
    private static final String REGEX_HYPHEN_WILDCARD = "^([0-9A-Fa-f\\?]{2}[-]){5}([0-9A-Fa-f\\?]{2})";
    private static final String REGEX_BLANK_WILDCARD = "^([0-9A-Fa-f\\?]{2}[\\s]){5}([0-9A-Fa-f\\?]{2})";
    /**
     * The dotted notation uses three groups of four digits, such as "001A.2B??.3C4D", instead of
     * six groups of two.
     */
    private static final String REGEX_CISCO_WILDCARD = "^([0-9A-Fa-f\\?]{4}[\\.]){2}([0-9A-Fa-f\\?]{4})";
    
    /*
     * Matcher for common mac notations
     * #1 Colon notation
     * #2 Hyphen notation
     * #3 Blank notation
     * #4 Dotted notation
     */
    private static final String REGEX_RENVAZA = "^([0-9A-Fa-f]{2}[:]){5}([0-9A-Fa-f]{2})";
    private static final String REGEX_HYPHEN = "^([0-9A-Fa-f]{2}[-]){5}([0-9A-Fa-f]{2})";
    private static final String REGEX_BLANK = "^([0-9A-Fa-f]{2}[\\s]){5}([0-9A-Fa-f]{2})";
    private static final String REGEX_CISCO = "^([0-9A-Fa-f]{4}[\\.]){2}([0-9A-Fa-f]{4})";

    private MacAddress macAddress;
    private MacAddress mask;
    
    /**
     * Verifies the passed mac address.
     *
     * @param macAddress The mac passed destination mac address
     * @throws IllegalArgumentException if the mac address doesn't match the mac
     * expression.
     */
    private void checkAddress(String macAddress) {
        String address = macAddress.toUpperCase();
        // Pattern.matches requires the whole string to match, so trailing text is rejected even
        // without a '$' anchor.
        boolean matches = Pattern.matches(REGEX_RENVAZA, address)
                || Pattern.matches(REGEX_HYPHEN, address)
                || Pattern.matches(REGEX_BLANK, address)
                || Pattern.matches(REGEX_CISCO, address);

        if (!matches) {
            throw new IllegalArgumentException("Not a valid mac address format");
        }
    }    

    private void checkWildcardMacAddress(String macAddress) {
        // Unlike checkAddress, the input isn't upper-cased; each pattern itself accepts both cases
        // of hex digit plus '?'.
        boolean matches = Pattern.matches(REGEX_RENVAZA_WILDCARD, macAddress)
                || Pattern.matches(REGEX_HYPHEN_WILDCARD, macAddress)
                || Pattern.matches(REGEX_BLANK_WILDCARD, macAddress)
                || Pattern.matches(REGEX_CISCO_WILDCARD, macAddress);

        if (!matches) {
            throw new IllegalArgumentException("Not a valid mac address format");
        }
    }    

    public WildCardMacAddress(String macAddress) {

        int ix = macAddress.indexOf("/");
        if (ix >= 0) {
            String mac = macAddress.substring(0, ix).trim();
            String mas = macAddress.substring(ix + 1, macAddress.length()).trim();
            // Both halves must be full addresses without '?'; the mask is taken as written, so its
            // nibbles may hold values other than 0 and F.
            checkAddress(mac);
            checkAddress(mas);
            this.macAddress = new MacAddress(mac);
            this.mask = new MacAddress(mas);
        } else {
            checkWildcardMacAddress(macAddress);
            // Strips separators so that only the digit and '?' characters remain, e.g.
            // "00:1A:2B:3C:4D:??" becomes "001A2B3C4D??".
            String purifiedAndWildcarded = macAddress.replaceAll("[\\.\\s-:]", "");
            
            // First, replace all '?' with '0'
            String macNoWildcards = purifiedAndWildcarded.replaceAll("\\?", "0");
            this.macAddress = new MacAddress(macNoWildcards);
            
            // Without wildcards the mask is the broadcast address
            if (!purifiedAndWildcarded.contains("?")) {
                this.mask = MacAddress.BROADCAST;
            } else {

                // Replace all non-wildcards with "F" -> DO_CARE and all wildcards with "0" -> DONT_CARE
                String maskString = purifiedAndWildcarded.replaceAll("[0-9A-Fa-f]", Integer.toString(DO_CARE, 16))
                        .replaceAll("\\?", Integer.toString(DONT_CARE, 16));
                
                // For "001A2B3C4D??" the mask string is "FFFFFFFFFF00" and the address above is
                // "001A2B3C4D00".
                this.mask = new MacAddress(maskString);
            }
        }
    }
    
    /**
     * Expects at least 12 bytes: the address in the first 6 and the mask in the next 6, the layout
     * toOctetString writes.
     */
    public WildCardMacAddress(byte[] bites) {
        byte[] _macBytes = new byte[6];
        System.arraycopy(bites, 0, _macBytes, 0, 6);
        this.macAddress = new MacAddress(_macBytes);
        byte[] _maskBytes = new byte[6];
        System.arraycopy(bites, 6, _maskBytes, 0, 6);
        this.mask = new MacAddress(_maskBytes);
    }

    public WildCardMacAddress(byte[] address, byte[] mask) {
        this(new MacAddress(address), new MacAddress(mask));
    }

    public WildCardMacAddress(OctetString address, OctetString mask) {
        this(address.getBytes(), mask.getBytes());
    }

    public WildCardMacAddress(MacAddress mac, MacAddress mask) {
        this.macAddress = mac;
        this.mask = mask;
    }

    @Override
    public String toString() {
        // A mask whose formatted text contains no '0' prints as the plain address; otherwise
        // display marks the wildcard positions.
        if (mask.toFormattedString().indexOf("0") == -1) {
            return macAddress.toFormattedString();
        } else {
            return display();
        }
    }

    /**
     * Marks with "?" each character position where the mask's formatted string has a '0'. This
     * relies on both formatted strings having the same length and layout.
     */
    private String display() {
        List<Integer> ix = new ArrayList<Integer>();
        int i = -1;
        while ((i = mask.toFormattedString().indexOf("0", i + 1)) != -1) {
            ix.add(i);
        }

        //build string
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < macAddress.toFormattedString().length(); j++) {
            if (ix.contains(j)) {
                sb.append(WILDCARDL_CHAR);
            } else {
                sb.append(macAddress.toFormattedString().charAt(j));
            }
        }
        return sb.toString();
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public MacAddress getMask() {
        return mask;
    }

    private int toUnsigned(byte b) {
        if (b < 0) {
            return b + 256;
        } else {
            return b;
        }
    }

    /**
     * Works per nibble: mask nibble 0 prints '?' and F prints the address digit in upper case, so
     * address 001A2B3C4D00 with mask FFFFFFFFFF00 gives "00:1A:2B:3C:4D:??". Any other mask nibble
     * can't be expressed this way, and the result falls back to formatted "mac/mask".
     */
    public String getCompactAddress() {
        byte[] _ruleBytes = mask.toOctetString().getBytes();
        byte[] _macBytes = macAddress.toOctetString().getBytes();
        StringBuilder _sb = new StringBuilder();
        boolean _compactable = true;
        for (int i = 0; i < _ruleBytes.length; i++) { // Outer for
            if (i > 0) {
                _sb.append(":");
            }
            int _ruleByte = this.toUnsigned(_ruleBytes[i]);
            int _macByte = this.toUnsigned(_macBytes[i]);
            for (int j = 0; j <= 1; j++) { // Inner for

                // j = 0 takes the high nibble and j = 1 the low one, so digits come out in written
                // order; byte 0x1A yields 1 then A.
                int _ruleNibble = (j == 0 ? (_ruleByte & 0xf0) >> 4 : _ruleByte & 0x0f);
                int _macNibble = (j == 0 ? (_macByte & 0xf0) >> 4 : _macByte& 0x0f);
                if (_ruleNibble == 0x00) {
                    _sb.append("?");
                } else if (_ruleNibble == 0x0f) {
                    _sb.append(Integer.toHexString(_macNibble).toUpperCase());
                } else {
                    _compactable = false;
                }
            }
        }
        if (_compactable) {
            return _sb.toString();
        } else {
            return macAddress.toFormattedString() + "/" + mask.toFormattedString();
        }
    }    

    public String convert2Hex(int value, boolean leadingZero) {
        StringBuilder _sb = new StringBuilder();
        // Pads single-digit values, so 10 with leadingZero gives "0A", while 255 gives "FF".
        if (leadingZero && value < 0x10) {
            _sb.append("0");
        }
        _sb.append(Integer.toHexString(value).toUpperCase().toUpperCase());
        return _sb.toString();

    }

    /**
     * Address bytes followed by mask bytes, matching the layout the byte[] constructor reads.
     */
    public OctetString toOctetString() {
        return macAddress.toOctetString().concat(mask.toOctetString());
    }
}
