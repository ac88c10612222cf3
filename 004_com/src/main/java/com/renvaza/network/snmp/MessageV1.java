/*
 * Builds and parses SNMP version 1 messages, made of a community string and a PDU. Encoding writes
 * version, community and PDU into one BER sequence. Parsing starts after the version, which
 * Message.parseCodedData has already read.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;

import java.util.logging.Logger;

/**
 * Implementation for SnmpV1 message.
 */
public class MessageV1 extends Message {

    private OctetString community = new OctetString();
    
    private static Logger LOGGER = Logger.getLogger("com.renvaza.snmp");

    MessageV1() {
    }
    
    public MessageV1(PDU pdu){
        super(pdu);
    }
    
    public MessageV1(PDU pdu, String community) {
        super(pdu);
        setCommunity(community);
    }
    
    public void setCommunity(String community) throws IllegalArgumentException {
        // Null is rejected up front, so community never becomes null through this setter.
        if (community == null) {
            throw new IllegalArgumentException();
        }
        this.community = OctetString.valueOf(community);
    }
    
    public OctetString getCommunity() {
        return community;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append("Community: " + community);
        return sb.toString();
    }
    
    @Override
    public byte[] toCodedByteBuffer() throws SnmpException {
        BERBuffer versionDataBuffer = new BERBuffer();
        buildVersionField(versionDataBuffer);
        versionDataBuffer.buildOctetString(community);
        // The field order written here (version, community, PDU) is the order
        // parseCodedBufferWithoutVersion reads back.
        versionDataBuffer.append(pdu.buildCodedBuffer());
        
        BERBuffer completeBuffer = new BERBuffer();
        completeBuffer.buildSequence(versionDataBuffer);
        return completeBuffer.getByte();
    }
    
    void buildVersionField(BERBuffer buffer) {
        // BER INTEGER: tag 2, length 1, value 0, which is VERSION1.
        buffer.append(new byte[] {2, 1, 0});
    }
    
    @Override
    void parseCodedBufferWithoutVersion(BERBuffer.Iterator iterator)
            throws SnmpException, BERException
    {
        // The iterator is already past the version, so the community is the next element.
        community = iterator.parseOctetString();
        LOGGER.finest("Community: " + community.toString());
        pdu = PDU.parseData(iterator);
    }
}
