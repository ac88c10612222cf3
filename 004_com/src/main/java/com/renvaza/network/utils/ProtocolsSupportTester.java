package com.renvaza.network.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Tests which protocols a device answers.
 */
public class ProtocolsSupportTester {

    /**
     * Time to wait for the answer to a ping, in milliseconds.
     */
    private static final int PING_TIMEOUT = 2000;

    private final InetAddress address;

    /**
     * @param address IP address or name of the device
     * @throws UnknownHostException if the name cannot be resolved
     */
    public ProtocolsSupportTester(String address) throws UnknownHostException {
        this.address = InetAddress.getByName(address);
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
