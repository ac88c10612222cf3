/*
 * Holds the fixed port, community string and multicast group used for discovery, resolving the
 * group address once when the class loads.
 */
package com.renvaza.apps.deviceBrowser.fx;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class HiDiscoveryV2Constants {

    // HiDiscoveryV2 constants definition
    public static final int PORT = 51973;
    public static final String COMMUNITY = "@discover@";
    public static final InetAddress MULTICAST_ADDRESS;
    public static final InetSocketAddress MULTICAST_SOCKET_ADDRESS;

    static {
        String sendip = "239.255.16.12";
        try {
            MULTICAST_ADDRESS = InetAddress.getByName(sendip);
            MULTICAST_SOCKET_ADDRESS = new InetSocketAddress(MULTICAST_ADDRESS, PORT);
        } catch (UnknownHostException ex) {
            // Rethrowing as unchecked makes class initialisation fail, since the static final
            // fields cannot be left unassigned.
            throw new RuntimeException(sendip + " cannot be resolved to an IP address");
        }
    }   
}
