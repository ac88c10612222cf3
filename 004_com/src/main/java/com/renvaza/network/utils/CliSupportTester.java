package com.renvaza.network.utils;

import java.net.InetAddress;

/**
 * Tests which command line interfaces a device offers.
 */
public class CliSupportTester {

    public static final int SSH_PORT = 22;

    /**
     * @param address the device
     * @return whether the device accepts connections on the SSH port
     */
    public boolean supportsSsh(InetAddress address) {
        return !new TcpPortTester(new int[] {SSH_PORT}).checkSupportedPorts(address).isEmpty();
    }
}
