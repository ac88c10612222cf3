package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;

/**
 * Sends an Ethernet packet on a capture device and captures the answers to it.
 */
public interface PacketTransmitter {

    /**
     * @param maxWaitTime how long to capture answers, in milliseconds
     * @param maxPackets the number of answers after which capturing may stop
     * @param excludeSenderList a MAC address whose packets are not answers, or null
     * @param includeSenderList the MAC address (or its prefix) that answers come from, or null
     */
    void send(PacketTransmitterListener listener, CaptureDevice device, EthernetPacket packet,
            int maxWaitTime, int maxPackets, OctetString excludeSenderList,
            OctetString includeSenderList) throws EthernetException;
}
