/*
 * Wraps a MIB message payload as a DatagramPacket, tagged with its format (MOPS, JSON MOPS or
 * SNMP), an error flag and an optional HTTP envelope. Every constructor either wraps a byte array
 * or takes an existing packet, and getData hands back the packet's buffer. The envelope can be
 * replaced at any time, and isJsonPreferred reads it at call time to decide the reply format.
 */
package com.renvaza.network.snmp;

import com.renvaza.network.http.HTTPMessage;
import com.renvaza.network.http.MediaRange;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * A MIB related message in one of the supported formats.
 */
public class MIBMessage {

    public enum Type {
        /** the MOPS format */
        MOPS,
        /** the MOPS JSON format */
        JSON_MOPS,
        /** the classical SNMP format */
        SNMP
    }

    private final DatagramPacket datagramPacket;
    private final Type type;
    private final boolean isError;
    /**
     * Public and settable through setEnvelopeMsg as well, so whatever is assigned last decides
     * isJsonPreferred.
     */
    public HTTPMessage envelopeMsg;

    public MIBMessage(byte[] data, Type type, boolean error) {
        // The packet length is the whole array, so every byte of data counts as payload.
        datagramPacket = new DatagramPacket(data, data.length);
        this.type = type;
        isError = error;
        envelopeMsg = null;
    }

    public MIBMessage(byte[] data,Type type, boolean error, HTTPMessage envelopeMsg) {
        datagramPacket = new DatagramPacket(data, data.length);
        this.type = type;
        isError = error;
        this.envelopeMsg = envelopeMsg;
    }

    public MIBMessage(byte[] data, Type type, HTTPMessage envelopeMsg) {
        datagramPacket = new DatagramPacket(data, data.length);
        this.type = type;
        isError = false;
        this.envelopeMsg = envelopeMsg;
    }

    public MIBMessage(DatagramPacket datagram, Type type) {
        this.datagramPacket = datagram;
        this.type = type;
        isError = false;
        envelopeMsg = null;
    }

    public MIBMessage(byte[] data, InetSocketAddress address, Type type) throws
            SocketException {
        // Only this constructor gives the packet a destination address.
        datagramPacket = new DatagramPacket(data, data.length, address);
        this.type = type;
        isError = false;
        envelopeMsg = null;
    }

    public boolean hasError() {
        return isError;
    }

    public DatagramPacket getDatagramPacket() {
        return datagramPacket;
    }

    public Type getType() {
        return type;
    }

    public byte[] getData() {
        return datagramPacket.getData();
    }

    /**
     * Without an envelope the answer is false. Otherwise the Accept value is parsed, the first
     * preferred media type is taken, and its subtype is compared to x-mops+json ignoring case, so
     * an Accept of application/X-MOPS+JSON yields true.
     */
    public boolean isJsonPreferred() {
        return getEnvelopeMsg() == null ? false :
                (MediaRange.parse(getEnvelopeMsg()
                        .getStringParameterValue("Accept")).
                        getPreferredMediaTypes().get(0)).getSubtype()
                        .equalsIgnoreCase("x-mops+json");
    }

    public HTTPMessage getEnvelopeMsg() {
        return envelopeMsg;
    }

    public void setEnvelopeMsg(HTTPMessage msg) {
        envelopeMsg = msg;
    }
}
