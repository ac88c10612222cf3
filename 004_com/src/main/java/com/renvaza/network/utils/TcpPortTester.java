package com.renvaza.network.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests which of a set of TCP ports of a host accept a connection.
 */
public class TcpPortTester {

    /**
     * Time to wait for a connection to a port, in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 2000;

    private final int[] ports;

    /**
     * @param ports the ports to test, in the order they are tested
     */
    public TcpPortTester(int[] ports) {
        this.ports = ports.clone();
    }

    /**
     * Connects to each port of the host in turn and closes the connection again.
     *
     * @param address the host
     * @return the ports that accepted a connection, in the order given
     */
    public List<Integer> checkSupportedPorts(InetAddress address) {
        List<Integer> supported = new ArrayList<Integer>();
        for (int port : ports) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
                supported.add(port);
            } catch (IOException ex) {
                // refused, unreachable or timed out: the port is not supported
            }
        }
        return supported;
    }
}
