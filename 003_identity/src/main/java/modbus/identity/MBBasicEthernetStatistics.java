/*
 * Decodes one Ethernet statistics reply into a MAC address, a board status word, sixteen 32-bit
 * counters and an IPv4 address. MBReadIdentity creates the object and calls parseResponse once
 * with the raw reply; the getters return null until that call succeeds. The reply has a fixed
 * layout, so parseResponse walks it with a running offset. The three buffer helpers read
 * little-endian values at that offset.
 */
package modbus.identity;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MBBasicEthernetStatistics implements MBEthernetStatisticsInterface {
    private byte[] macAddress = null;
    private Short boardStatus = null;
    private Long receiveInterrupts = null;
    private Long transmitInterrupts = null;
    private Long jabberFailureCount = null;
    private Long totalCollisions = null;
    private Long receiveMissedPacketErrors = null;
    private Long reserved = null;
    private Long chipRestartCount = null;
    private Long framingErrors = null;
    private Long overflowErrors = null;
    private Long crcErrors = null;
    private Long receiveBufferErrors = null;
    private Long transmitBufferErrors = null;
    private Long siloUnderflow = null;
    private Long lateCollision = null;
    private Long lostCarrier = null;
    private Long collisionTransmitFailure = null;
    private InetAddress ipAddress = null;

    private static final int OFFSET_TO_BYTE_COUNT = 5;
    private static final byte EXPECTED_BYTE_COUNT = 76;
    /**
     * The expected length is 82 bytes: five echoed request bytes, the byte count at index 5, and
     * 76 data bytes. The data is a 6-byte MAC, a 2-byte status, sixteen 4-byte counters and a
     * 4-byte address.
     */
    private static final int EXPECTED_RESPONSE_LENGTH = OFFSET_TO_BYTE_COUNT + 1 + EXPECTED_BYTE_COUNT;

    protected MBBasicEthernetStatistics() {
    }

    @Override
    public byte[] getMACAddress() {
        return macAddress;
    }

    @Override
    public Short getBoardStatus() {
        return boardStatus;
    }

    @Override
    public Long getReceiveInterrupts() {
        return receiveInterrupts;
    }

    @Override
    public Long getTransmitInterrupts() {
        return transmitInterrupts;
    }

    @Override
    public Long getJabberFailureCount() {
        return jabberFailureCount;
    }

    @Override
    public Long getTotalCollisions() {
        return totalCollisions;
    }

    @Override
    public Long getReceiveMissedPacketErrors() {
        return receiveMissedPacketErrors;
    }

    @Override
    public Long getReserved() {
        return reserved;
    }

    @Override
    public Long getChipRestartCount() {
        return chipRestartCount;
    }

    @Override
    public Long getFramingErrors() {
        return framingErrors;
    }

    @Override
    public Long getOverflowErrors() {
        return overflowErrors;
    }

    @Override
    public Long getCRCErrors() {
        return crcErrors;
    }

    @Override
    public Long getReceiveBufferErrors() {
        return receiveBufferErrors;
    }

    @Override
    public Long getTransmitBufferErrors() {
        return transmitBufferErrors;
    }

    @Override
    public Long getSiloUnderflow() {
        return siloUnderflow;
    }

    @Override
    public Long getLateCollision() {
        return lateCollision;
    }

    @Override
    public Long getLostCarrier() {
        return lostCarrier;
    }

    @Override
    public Long getCollisionTransmitFailure() {
        return collisionTransmitFailure;
    }

    @Override
    public InetAddress getIPAddress() {
        return ipAddress;
    }

    protected void parseResponse(byte[] response) throws Exception {
        // The length is checked first, so response[5] is only read when all 82 bytes are present.
        // Any mismatch throws and leaves every field null.
        if ((MBBasicEthernetStatistics.EXPECTED_RESPONSE_LENGTH != response.length)
                || (MBBasicEthernetStatistics.EXPECTED_BYTE_COUNT != response[OFFSET_TO_BYTE_COUNT])) {
            throw new Exception("Incorrect length in response to FC 8/21/3");
        } else {
            // stepSize is one 16-bit word, and each counter spans two words. With the offset
            // starting at 6, the MAC sits at 6 to 11, the status at 12, the counters at 14 to 77
            // and the address at 78 to 81.
            final int stepSize = 2;
            int offset = OFFSET_TO_BYTE_COUNT + 1;

            macAddress = new byte[6];
            System.arraycopy(response, offset, macAddress, 0, macAddress.length);
            offset += macAddress.length;

            boardStatus = bufferToShort(response, offset);
            offset += stepSize;

            receiveInterrupts = bufferToLong(response, offset);
            offset += 2 * stepSize;

            transmitInterrupts = bufferToLong(response, offset);
            offset += 2 * stepSize;

            jabberFailureCount = bufferToLong(response, offset);
            offset += 2 * stepSize;

            totalCollisions = bufferToLong(response, offset);
            offset += 2 * stepSize;

            receiveMissedPacketErrors = bufferToLong(response, offset);
            offset += 2 * stepSize;

            reserved = bufferToLong(response, offset);
            offset += 2 * stepSize;

            chipRestartCount = bufferToLong(response, offset);
            offset += 2 * stepSize;

            framingErrors = bufferToLong(response, offset);
            offset += 2 * stepSize;

            overflowErrors = bufferToLong(response, offset);
            offset += 2 * stepSize;

            crcErrors = bufferToLong(response, offset);
            offset += 2 * stepSize;

            receiveBufferErrors = bufferToLong(response, offset);
            offset += 2 * stepSize;

            transmitBufferErrors = bufferToLong(response, offset);
            offset += 2 * stepSize;

            siloUnderflow = bufferToLong(response, offset);
            offset += 2 * stepSize;

            lateCollision = bufferToLong(response, offset);
            offset += 2 * stepSize;

            lostCarrier = bufferToLong(response, offset);
            offset += 2 * stepSize;

            collisionTransmitFailure = bufferToLong(response, offset);
            offset += 2 * stepSize;

            ipAddress = bufferToInetAddress(response, offset);
        }
    }

    protected Short bufferToShort(byte[] response, int offset) {
        // Little-endian: the low byte comes first, so bytes 0x34, 0x12 give 0x1234.
        // MBRegularDeviceIdentity reads its words the other way round.
        return new Short((short) (((response[offset + 1] << 8) & 0xff00) + (response[offset] & 0x00ff)));
    }

    protected Long bufferToLong(byte[] response, int offset) {
        long val = 0;
        // Walks from the highest byte down, shifting the running value left each step. Bytes 01 00
        // 00 80 give 0x80000001 = 2147483649; masking keeps the result unsigned, in the range 0 to
        // 4294967295.
        for (int i = 3; i >= 0; --i) {
            val <<= 8;
            val += ((long) response[offset + i] & 0x00ff);
        }
        return new Long(val);
    }

    protected InetAddress bufferToInetAddress(byte[] response, int offset) throws UnknownHostException {
        byte[] addr = new byte[4];
        final int len = addr.length;
        for (int i = 0; i < len; ++i) {
            // The four bytes are reversed, so reply bytes 01 00 A8 C0 become 192.168.0.1.
            addr[i] = response[offset + (len - 1) - i];
        }
        return InetAddress.getByAddress(addr);
    }
}
