/*
 * Read-only view of one Ethernet statistics reply: a MAC byte array, a 16-bit board status,
 * sixteen 32-bit counters widened to Long, and an IPv4 address. In MBBasicEthernetStatistics every
 * getter returns null until a reply has been parsed.
 */
package modbus.identity;

import java.net.InetAddress;

/**
 * Interface defines API for extracting 'Ethernet Statistics'.
 * 
 * @category Modbus/TCP
 */
public interface MBEthernetStatisticsInterface {
    public byte[] getMACAddress();

    public Short getBoardStatus();

    public Long getReceiveInterrupts();

    public Long getTransmitInterrupts();

    public Long getJabberFailureCount();

    public Long getTotalCollisions();

    public Long getReceiveMissedPacketErrors();

    public Long getReserved();

    public Long getChipRestartCount();

    public Long getFramingErrors();

    public Long getOverflowErrors();

    public Long getCRCErrors();

    public Long getReceiveBufferErrors();

    public Long getTransmitBufferErrors();

    public Long getSiloUnderflow();

    public Long getLateCollision();

    public Long getLostCarrier();

    public Long getCollisionTransmitFailure();

    public InetAddress getIPAddress();
}
