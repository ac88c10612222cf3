package com.renvaza.network.snmp;

/**
 * Implementation for SnmpV2c message: a V1 message with version field 1.
 */
public class MessageV2c extends MessageV1 {

    MessageV2c() {
    }

    public MessageV2c(PDU pdu) {
        super(pdu);
    }

    public MessageV2c(PDU pdu, String community) {
        super(pdu, community);
    }

    @Override
    void buildVersionField(BERBuffer buffer) {
        buffer.append(new byte[] {2, 1, 1});
    }
}
