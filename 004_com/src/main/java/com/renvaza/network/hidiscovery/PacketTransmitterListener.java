package com.renvaza.network.hidiscovery;

import com.renvaza.network.ethernet.EthernetPacket;

import java.util.List;

/**
 * Receives the packets captured in answer to a packet a {@link PacketTransmitter} sent.
 */
public interface PacketTransmitterListener {

    /**
     * Called once, when the waiting time is over or enough packets arrived.
     */
    void packetsReceived(List<EthernetPacket> packetList);
}
