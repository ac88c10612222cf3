/*
 * Pairs each connection attribute constant with its camel-case text name, which toString returns
 * in place of the constant name. equalsName tests a given string against that text, so callers can
 * match request strings to constants.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

enum ConnectionExpandParam {

    ABSTRACT_IMAGE_LINK("abstractImageLink"),

    PORT_A("portA"),

    PORT_B("portB"),

    LOAD_AB("loadAB"),

    LOAD_BA("loadBA"),

    SPEED("speed"),

    LINK_CHANGED("linkChanged"),

    CONFIG_CHECK("configCheck"),

    MEDIA_TYPE("mediaType"),

    PVID_PORT_A("pvidPortA"),

    PVID_PORT_B("pvidPortB"),

    EGRESS_VLANS_A("egressVLANsA"),

    EGRESS_VLANS_B("egressVLANsB"),

    VLAN_CHECK("vlanCheck"),
    
    MTBF("mtbf"),
    
    MTTR("mttr"),
    
    PROPERTY_LIST("propertyList"),
    
    PORT_LIST("portList");

    private final String name;

    private ConnectionExpandParam(String s) {
        name = s;
    }

    public boolean equalsName(String otherName) {
        // Null yields false instead of throwing, and matching is exact and case-sensitive, so
        // "PortA" does not match PORT_A.
        return (otherName == null) ? false : name.equals(otherName);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
