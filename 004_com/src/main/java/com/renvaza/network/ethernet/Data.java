package com.renvaza.network.ethernet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The payload of an Ethernet frame or of a protocol layer inside it. Payload classes register by
 * their ID (the Ethernet type, SAP or SNAP protocol ID) so that received frames can be parsed.
 */
public interface Data {

    /**
     * @return the number under which the enclosing layer announces this payload
     */
    Long getID();

    void parse(DataInputStream is) throws IOException;

    void write(DataOutputStream os) throws IOException;
}
