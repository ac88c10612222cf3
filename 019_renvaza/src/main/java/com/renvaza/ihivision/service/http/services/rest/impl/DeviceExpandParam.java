/*
 * Pairs each device attribute constant with its camel-case text name, returned by toString and
 * tested by equalsName.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

enum DeviceExpandParam {

    ABSTRACT_IMAGE_LINK("abstractImageLink"),
    
    MAC_ADDRESS("macAddress"),
    
    PROPERTY_LIST("propertyList"),
    
    PORT_LIST("portList"),
    
    MODULE_LIST("moduleList"),

    POWER_SUPPLY_LIST("powerSupplyList"),
    
    FAN_LIST("fanList"),

    RELAY_LIST("relayList");

    private final String name;

    private DeviceExpandParam(String s) {
        name = s;
    }

    public boolean equalsName(String otherName) {
        // Null gives false, and case must match exactly: "macaddress" does not match MAC_ADDRESS.
        return (otherName == null) ? false : name.equals(otherName);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
