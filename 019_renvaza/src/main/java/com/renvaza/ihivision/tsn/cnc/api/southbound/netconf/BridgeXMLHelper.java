/*
 * Builds the XML fragments of an IEEE 802.1Q bridge configuration by plain string concatenation,
 * one helper per element. Fragments nest from the inside out: port maps go into filtering and VLAN
 * registration entries, and those go into filtering-database. That fragment, together with
 * bridge-vlan, goes into component, then bridge, then the namespaced bridges root. Only leaf text
 * values pass through escape; arguments that are already fragments are inserted raw, so they must
 * be built with these helpers.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound.netconf;

public class BridgeXMLHelper {

    public static String bridge(String bridgeName, String component) {
        return "<bridge><name>" + escape(bridgeName) + "</name>" + component + "</bridge>";
    }


    public static String bridges(String bridge) {
        return "<bridges xmlns=\"urn:ieee:std:802.1Q:yang:ieee802-dot1q-bridge\">" + bridge + "</bridges>";
    }


    public static String component(String name, int id, String filteringDatabase, String bridgeVlan) {
        return "<component><name>" + escape(name) + "</name><id>" + id + "</id>" + filteringDatabase + bridgeVlan + "</component>";
    }


    public static String filteringDatabase(String filteringEntries, String vlanRegistrationEntries) {
        return "<filtering-database>" + filteringEntries + vlanRegistrationEntries + "</filtering-database>";
    }


    /**
     * The vids value is written as a single number, so each registration entry carries exactly one
     * VLAN id.
     */
    public static String vlanRegistrationEntry(int dbId, int vids, String entryType, String portMap) {
        return "<vlan-registration-entry><database-id>" + dbId + "</database-id><vids>" + vids + "</vids><entry-type>" + escape(entryType)
                + "</entry-type>" + portMap + "</vlan-registration-entry>";
    }


    public static String portMapVlanRegEntry(String portRef, String registrarAdminControl, String vlanTransmitted) {
        return "<port-map><port-ref>" + escape(portRef) + "</port-ref><static-vlan-registration-entries>"
                + "<registrar-admin-control>" + escape(registrarAdminControl) + "</registrar-admin-control>"
                + "<vlan-transmitted>" + escape(vlanTransmitted) + "</vlan-transmitted></static-vlan-registration-entries></port-map>";
    }


    /**
     * The mac text goes into address and the FDB decision into entry-type; portMap must already be
     * a complete port-map fragment, such as one from portMapFilteringEntry.
     */
    public static String filteringEntry(int dbId, int vids, String mac, String fdbDecision, String portMap) {
        return "<filtering-entry><database-id>" + dbId + "</database-id><vids>" + vids + "</vids><address>" + escape(mac)
                + "</address><entry-type>" + escape(fdbDecision) + "</entry-type>" + portMap + "</filtering-entry>";
    }


    public static String portMapFilteringEntry(String content) {
        return "<port-map>" + content + "</port-map>";
    }


    public static String portRef(String port) {
        return "<port-ref>" + escape(port) + "</port-ref>";
    }


    public static String bridgeVlan(String vlan) {
        return "<bridge-vlan>" + vlan + "</bridge-vlan>";
    }


    public static String vlan(int id, String vlanName) {
        return "<vlan><vid>" + id + "</vid><name>" + escape(vlanName) + "</name></vlan>";
    }


    /*
    Escapes XML special characters in text values.
     */
    private static String escape(String value) {
        // A null value comes back as null, and string concatenation in the callers then writes it
        // as the text null.
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities made by the later replacements are not
        // escaped again; for example, a<b&c becomes a&lt;b&amp;c.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
