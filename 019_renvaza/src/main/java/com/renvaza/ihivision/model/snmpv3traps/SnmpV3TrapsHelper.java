/*
 * Holds the static helpers shared by the trap classes. They encode strings and OIDs as dotted SNMP
 * index parts, render bytes as hex for octet-string writes, generate random key-change bytes,
 * pause between row creation and column writes, map auth/priv types to security levels, and print
 * tables to stderr.
 */
package com.renvaza.ihivision.model.snmpv3traps;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;

import java.util.Random;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SnmpV3TrapsHelper {
    
    /**
     * Chooses what printTable prints after a table: a blank line, a dashed line, or a double line.
     */
    enum TableSeparator { None, Normal, End }; 
    
    static String getOidFromString(String str)
    {
        return getOidFromString(str, false);
    }
        
    /**
     * Each char becomes its numeric code, optionally preceded by the length. "ab" gives "2.97.98",
     * or "97.98" without the length. An empty string gives "0" or "".
     */
    static String getOidFromString(String str, boolean includeLength) {
        if (str == null) {
            return null;
        }

        StringJoiner ret = new StringJoiner(".");

        if (includeLength) {
            ret.add(Integer.toString(str.length()));
        }

        for (int i = 0; i < str.length(); i++) {
            ret.add(Integer.toString((int) str.charAt(i)));
        }

        return ret.toString();
    }

    static String getOidFromOid(Oid oid, boolean includeLength) {
        if (oid == null) {
            return null;
        }

        StringJoiner ret = new StringJoiner(".");

        if (includeLength) {
            ret.add(Integer.toString(oid.getSize()));
        }

        String oidStr = oid.toString();
        if (!oidStr.isEmpty()) {
            ret.add(oidStr);
        }

        return ret.toString();
    }

    /**
     * Each byte is drawn from 0 to 127, so the high bit is never set, and each call makes a new
     * Random.
     */
    static OctetString randomOctetString(int length) {
        Random r = new Random();
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) r.nextInt(128);
        }
        return new OctetString(b);
    }
    
    /**
     * Each char becomes its hex code, separated by spaces, and a one-digit code is padded with a
     * space. "A1" gives "41 31". Alphanumeric chars always give two digits.
     */
    static String toHexString(String str) {
        if (str == null) {
            return null;
        }
        
        char[] ch = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ch.length; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            String hex = Integer.toHexString(ch[i]);
            if (hex.length() == 1) {
                sb.append(' ');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
    
    /**
     * Bytes are masked to 0-255 and zero-padded, so bytes 0x05 and 0xAB give "05 ab".
     */
    static String toHexString(OctetString str) {
        if (str == null) {
            return null;
        }
        
        byte[] b = str.getBytes();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            String hex = Integer.toHexString(b[i] & 0x0ff);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
    
    /**
     * Waits one second; an interruption is logged and ends the wait early.
     */
    static void sleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            Logger.getLogger(SnmpV3TrapsHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * A null argument throws NullPointerException from the String switch. An empty string means no
     * auth or no priv. Unknown combinations such as "" with "DES", or "MD5" with "AES256", return
     * 0.
     */
    public static int getSecurityLevel(String authType, String privType) {
        switch (authType) {
            case "":
                switch (privType) {
                    case "":
                        return 1;  // noAuthNoPriv
                }
                return 0;  // invalid
                
            case "MD5":
            case "SHA":
                switch (privType) {
                    case "":
                        return 2;  // authNoPriv
                    case "DES":
                    case "AES128":
                        return 3;  // authPriv
                }
                return 0; // invalid
        }
        
        return 0;  // invalid
    }
    
    /**
     * Prints one line per row, with values separated by commas. The row's first OID is prefixed
     * only when printInstance is set.
     */
    static void printTable(MibTable mibTable, String tableName, boolean printInstance, TableSeparator tableSeparator) {
        System.err.println(tableName);
        for (MibVariableList mibVar : mibTable.getMibVarLists()) {
            for (int i = 0; i < mibVar.size(); i++) {
                if (printInstance) {
                    if (i == 0) {
                        System.err.print(mibVar.getOid(0) + ": ");
                    }
                }
                if (i != 0) {
                    System.err.print(", ");
                }
                System.err.print(mibVar.getValue(i));
            }
            System.err.println();
        }
        switch (tableSeparator) {
            case None: System.err.println(); break;
            case Normal: System.err.println("------------------------------------------------------------------------------------------"); break;
            case End: System.err.println("=========================================================================================="); break;
        }
    }
}
