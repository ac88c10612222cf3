package com.renvaza.network.icmp;

import java.net.InetAddress;

/**
 * Collects statistics about the pings of the {@link AsyncPingPool}.
 */
public interface PingStatisticsCollector {

    /**
     * A request was sent.
     *
     * @param tries the tries left for the ping
     * @param timeout the timeout of the ping in milliseconds
     */
    void request(InetAddress ipv4Address, int tries, long timeout);

    /**
     * The ping ended without a response.
     *
     * @param tries the tries it was given
     * @param timeout the timeout of the ping in milliseconds
     * @param totalTime the milliseconds since the first request
     */
    void timeout(InetAddress ipv4Address, int tries, long timeout, long totalTime);

    /**
     * A response arrived.
     *
     * @param tries the tries used before the answered one
     * @param responseTime the milliseconds since the answered request
     * @param totalTime the milliseconds since the first request
     */
    void response(InetAddress ipv4Address, int tries, long responseTime, long totalTime);

    /**
     * A request could not be sent.
     */
    void sendError(InetAddress ipv4Address);
}
