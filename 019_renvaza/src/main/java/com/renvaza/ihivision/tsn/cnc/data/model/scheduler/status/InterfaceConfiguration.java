/*
 * Carries the schedule settings of one talker or listener interface: MAC address, interface name,
 * Time-Aware offset, and the IEEE 802 destination and source MAC addresses, VLAN priority and VLAN
 * id. TalkerListenerStatus.createSingleInterfaceStatus builds one with the seven-argument
 * constructor and stores it under managed id plus interface id.
 */
package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status;

/**
 * Response object for the talker & listener schedule configuration of a stream.
 */
public class InterfaceConfiguration {
    /**
     * MAC Address of the interface
     */
    public String macAddress;

    /**
     * Name of the interface within the southbound managed system
     */
    public String interfaceName;

    /**
     * Time-Aware offset
     */
    public Integer timeAwareOffset;

    /**
     * Empty string by default, so the three-argument constructor leaves both IEEE 802 MAC fields
     * non-null.
     */
    public String ieee802MacAddressDestination = "";

    public String ieee802MacAddressSoure = "";

    public Integer ieee802VlanTagPcp;

    public Integer ieee802VlanTagId;

    public InterfaceConfiguration(String macAddress, String name, Integer timeAwareOffset,
                                  String ieee802MacAddressDestination, String ieee802MacAddressSource,
                                  Integer ieee802VlanTagPcp, Integer ieee802VlanTagId) {
        this.macAddress = macAddress;
        this.interfaceName = name;
        this.timeAwareOffset = timeAwareOffset;
        this.ieee802MacAddressDestination = ieee802MacAddressDestination;
        this.ieee802MacAddressSoure = ieee802MacAddressSource;
        this.ieee802VlanTagPcp = ieee802VlanTagPcp;
        this.ieee802VlanTagId = ieee802VlanTagId;
    }

    /**
     * Leaves the two VLAN fields null and the two IEEE 802 MAC fields as empty strings.
     */
    public InterfaceConfiguration(String macAddress, String name, Integer timeAwareOffset) {
        this.macAddress = macAddress;
        this.interfaceName = name;
        this.timeAwareOffset = timeAwareOffset;
    }
}
