package com.renvaza.network.icmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ICMP echo and traceroute over the native raw socket library "rawsocket" (built by .ci/run from
 * stubs/src/main/c/rawsocket.c; raw sockets need root or CAP_NET_RAW).
 */
class PingTest {

    @Test
    void anAddressOfThisMachineAnswersTheEchoRequest() throws Exception {
        Ping ping = new Ping(InetAddress.getByName("127.0.0.1"));
        assertTrue(ping.ping(2000, 2));
        assertTrue(ping.getReplyDelay() >= 0);
    }

    @Test
    void theRouteToThisMachineHasNoHopBeforeTheTarget() throws Exception {
        Traceroute traceroute = new Traceroute();
        List<InetAddress> hops = traceroute.traceRoute(InetAddress.getByName("127.0.0.1"));
        assertEquals(List.of(), hops);
        assertEquals(1, traceroute.getMaxTTL());
    }
}
