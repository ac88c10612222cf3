/*
 * Static helpers for the two manager classes. They turn strings and Oids into dot-separated index
 * suffixes, make random bytes and hex text for USM key changes, map protocol names to a security
 * level code, pause between SNMP sets and dump tables to standard error. No state is kept between
 * calls.
 */
package com.renvaza.ihivision.model.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;

import java.security.SecureRandom;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SnmpUtils {

    /**
     * Selects what printTable writes after a table: Normal writes a dashed line, End a line of
     * equals signs, and None a blank line.
     */
    enum PrintStyle {

        None,
        Normal,
        End,
    }

    /**
     * Encodes a string {@code "aaa"} into an Oid suffix {@code "97.97.97"}
     *
     * @param s string to encode
     * @return encoded Oid suffix
     */
    static String toOidSuffix(String s) {
        // No length prefix, as the target and notify table indexes use.
        return toOidSuffixWithLength(s, false);
    }

    /**
     * Encodes a string {@code "aaa"} into an Oid suffix {@code "97.97.97"}
     *
     * @param s string to encode
     * @param includeLength whether the suffix starts with the string length
     * @return encoded Oid suffix
     */
    static String toOidSuffixWithLength(String s, boolean includeLength) {
        // A null string gives null. An empty string gives "", or "0" when the length is included.
        if (s == null) {
            return null;
        }
        final StringJoiner joiner = new StringJoiner(".");
        if (includeLength) {
            joiner.add(Integer.toString(s.length()));
        }
        for (int i = 0; i < s.length(); i++) {
            // Each char's UTF-16 code becomes one sub-identifier; for example "ab" with the length
            // gives "2.97.98".
            joiner.add(Integer.toString(s.charAt(i)));
        }
        return joiner.toString();
    }

    /**
     * Uses the same layout for an Oid: its size when asked for, then its dotted text. An Oid with
     * empty text gives only the size.
     */
    static String oidToSuffix(Oid oid, boolean includeLength) {
        if (oid == null) {
            return null;
        }
        final StringJoiner joiner = new StringJoiner(".");
        if (includeLength) {
            joiner.add(Integer.toString(oid.getSize()));
        }
        final String s = oid.toString();
        if (!s.isEmpty()) {
            joiner.add(s);
        }
        return joiner.toString();
    }

   /**
    * Creates a new SecureRandom on each call; computeKeyChange asks for 16 or 20 bytes.
    */
   static OctetString randomBytes(int n) {
       SecureRandom r = new SecureRandom();
       final byte[] bytes = new byte[n];
       for (int i = 0; i < bytes.length; ++i) {
           // values in 0..127 only
           bytes[i] = (byte) r.nextInt(128);
       }
       return new OctetString(bytes);
    }

    /**
     * Writes each char as lowercase hex, separated by spaces, and pads one-digit codes with a
     * space rather than a zero. Example: "ab" gives "61 62", and a lone char 0x9 gives " 9".
     * setPrivKey and setAuthKey compare this text with the value read back.
     */
    static String toHexSpaced(String s) {
        if (s == null) {
            return null;
        }
        final char[] chars = s.toCharArray();
        final StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (encoded.length() > 0) {
                encoded.append(' ');
            }
            String hex = Integer.toHexString(chars[i]);
            if (hex.length() == 1) {
                encoded.append(' ');
            }
            encoded.append(hex);
        }
        return encoded.toString();
    }
    
    /**
     * Masking with 0xFF keeps negative bytes within 00 to ff; for example bytes 0x0a and -1 give
     * "0a ff". A null input returns null, which is how a failed computeKeyChange reaches the null
     * branch of setPrivKey and setAuthKey.
     */
    static String toHexString(OctetString os) {
        if (os == null) {
            return null;
        }
        final byte[] bytes = os.getBytes();
        final StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (encoded.length() > 0) {
                encoded.append(' ');
            }
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                encoded.append('0');
            }
            encoded.append(hex);
        }
        return encoded.toString();
    }

    /**
     * The managers call this after each createAndWait, before writing the row's columns. An
     * interrupt is logged and swallowed, so the call just returns early.
     */
    static void pauseOneSecond() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException ex) {
            Logger.getLogger(SnmpUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Returns 1 for no authentication and no privacy, 2 for MD5 or SHA alone, and 3 for MD5 or SHA
     * with DES or AES128. These are the level codes that getTargetParams decodes. Any other pair,
     * such as privacy without authentication, falls through to 0. A null argument makes the String
     * switch throw NullPointerException.
     */
    public static int getSecurityModelCode(String authProtocol, String privProtocol) {
        switch (authProtocol) {
            case "":
                switch (privProtocol) {
                    case "":
                        return 1;
                }
                break;
            case "MD5":
            case "SHA":
                switch (privProtocol) {
                    case "":
                        return 2;
                    case "DES":
                    case "AES128":
                        return 3;
                }
                break;
        }
        // This should not happen!
        return 0;
    }

    /**
     * Prints each row's values separated by commas on one line, preceded by the first variable's
     * OID when withOid is true; every call in these classes passes false.
     */
    static void printTable(MibTable table, String name, boolean withOid, PrintStyle end) {
        System.err.println(name);
        // Iterate on entries
        for (MibVariableList variables : table.getMibVarLists()) {
            // Iterate on variables of entry
            for (int i = 0; i < variables.size(); i++) {
                if (withOid && (i == 0)) {
                    System.err.print(variables.getOid(0) + ": ");
                }
                if (i != 0) {
                    System.err.print(", ");
                }
                System.err.print(variables.getValue(i));
            }
            System.err.println();
        }
        // None reaches the default case and prints a blank line.
        switch (end) {
            case Normal:
                System.err.println("------------------------------------------------------------------------------------------");
                break;
            case End:
                System.err.println("==========================================================================================");
                break;
            default:
                System.err.println();
        }
    }

}
