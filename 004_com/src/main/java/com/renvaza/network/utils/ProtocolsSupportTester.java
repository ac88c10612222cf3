package com.renvaza.network.utils;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Tests which protocols a device answers.
 */
public class ProtocolsSupportTester {

    /**
     * Time to wait for the answer to a ping, in milliseconds.
     */
    private static final int PING_TIMEOUT = 2000;

    private final String address;

    /**
     * @param address IP address or name of the device
     */
    public ProtocolsSupportTester(String address) {
        this.address = address;
    }

    /**
     * Pings the host (an ICMP echo request where the program may send one, else a connection to
     * its TCP echo port, as InetAddress.isReachable does).
     *
     * @param address IP address or name of the host
     * @return whether the host answered in time
     */
    public boolean isReachableByPing(String address) {
        try {
            return InetAddress.getByName(address).isReachable(PING_TIMEOUT);
        } catch (IOException ex) {
            return false;
        }
    }
}
