package com.renvaza.network.icmp;

import java.net.InetAddress;

/**
 * Told by the {@link AsyncPingPool} about the pings it was given: each time a request is sent, and
 * once with the result.
 *
 * @see AsyncPingAdapter
 */
public interface AsyncPingListener {

    /**
     * @param success false if the request could not be sent
     */
    void pingSent(InetAddress ip_address, boolean success);

    void pingCompleted(AsyncPingResult result);
}
