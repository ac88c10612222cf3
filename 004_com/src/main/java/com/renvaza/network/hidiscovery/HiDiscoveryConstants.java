package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;

/**
 * Constants of the HiDiscovery protocol.
 */
public interface HiDiscoveryConstants {

    /**
     * The multicast address HiDiscovery requests are sent to. It lies in the 01:80:63 block that
     * EthernetCapture recognizes as the manufacturer's multicast addresses; the last three octets
     * are not given in the project and are this interface's own.
     */
    MacAddress HIDISCOVERY_MULTICAST_MACADDRESS = new MacAddress("01:80:63:00:00:01");
}
