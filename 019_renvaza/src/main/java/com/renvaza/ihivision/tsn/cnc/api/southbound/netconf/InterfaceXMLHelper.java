/*
 * Builds the XML fragments for per-interface gate scheduling by string concatenation, rooted at
 * the IETF interfaces element. An interface element wraps a gate-parameters fragment in the 802.1Q
 * scheduling namespace. That fragment holds the admin settings: gate enable, config change,
 * control list length, base time, cycle time, its extension and the control list entries. Only the
 * interface name is escaped; composed fragments and numbers are inserted as given.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf;

public class InterfaceXMLHelper {

    public static String interfaces(String interfaces) {
        return "<interfaces xmlns=\"urn:ietf:params:xml:ns:yang:ietf-interfaces\">" + interfaces
                + "</interfaces>";
    }


    public static String interFace(String name, String ietf8021qbridgeGateParameters) {
        return "<interface><name>" + escape(name) + "</name>" + ietf8021qbridgeGateParameters + "</interface>";
    }


    public static String gateParameters(String adminConfig) {
        return "<gate-parameters xmlns=\"urn:ieee:std:802.1Q:yang:ieee802-dot1q-sched\">" + adminConfig
                + "</gate-parameters>";
    }


    public static String gateEnabled(boolean b) {
        String val = (b) ? "true" : "false";
        return "<gate-enabled>" + val + "</gate-enabled>";
    }


    public static String configChange(boolean config) {
        String val = (config) ? "true" : "false";
        return "<config-change>" + val + "</config-change>";
    }


    public static String adminControlListLength(int length) {
        return "<admin-control-list-length>" + length + "</admin-control-list-length>";
    }


    public static String adminBaseTime(int seconds, int fractionalSeconds) {
        return "<admin-base-time><seconds>" + seconds + "</seconds><fractional-seconds>" + fractionalSeconds
                + "</fractional-seconds></admin-base-time>";
    }


    /**
     * The extension is fixed at 0 and takes no input.
     */
    public static String adminCycleTimeExtension() {
        return "<admin-cycle-time-extension>0</admin-cycle-time-extension>";
    }


    /**
     * The cycle time is written as the fraction numerator over denominator rather than as one
     * number.
     */
    public static String adminCycleTime(int numerator, int denominator) {
        return "<admin-cycle-time><numerator>" + numerator + "</numerator><denominator>" + denominator
                + "</denominator></admin-cycle-time>";
    }


    /**
     * Every entry uses the set-gate-states operation, and gateStates is written in decimal, so a
     * gate mask of binary 10000001 appears as 129.
     */
    public static String adminControlList(int index, int gateStates, int timeIntervalValue) {
        return "<admin-control-list><index>" + index
                + "</index><operation-name>set-gate-states</operation-name>"
                + "<sgs-params><gate-states-value>" + gateStates
                + "</gate-states-value><time-interval-value>" + timeIntervalValue
                + "</time-interval-value></sgs-params></admin-control-list>";
    }


    /*
    Escapes XML special characters in text values.
     */
    private static String escape(String value) {
        // Null comes back as null, which the caller's concatenation writes as the text null; the
        // ampersand is replaced first so the new entities are not escaped twice.
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
