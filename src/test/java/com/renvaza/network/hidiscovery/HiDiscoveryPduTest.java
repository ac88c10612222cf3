/*
 * Builds HiDiscovery PDUs with PDU.build and reads them back through PDU.parse from a
 * DataInputStream. The tests check the header fields of a SET that carries an IP address data set,
 * a HELLO response into which a data set of unknown type has been spliced, a bare HELLO request,
 * and a version that the parser refuses.
 */
package com.renvaza.network.hidiscovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

/** HiDiscovery PDUs as the discovery builds them and parses the answers. */
class HiDiscoveryPduTest {

    /**
     * Each test parses a byte array through this same path.
     */
    private static PDU parse(byte[] bytes) throws Exception {
        PDU pdu = new PDU();
        pdu.parse(new DataInputStream(new ByteArrayInputStream(bytes)));
        return pdu;
    }

    @Test
    void aSetOfTheIpAddressIsBuiltAndParsedBack() throws Exception {
        IPAddressDataSet address = new IPAddressDataSet("192.168.1.5", "255.255.255.0", "192.168.1.254");
        byte[] bytes = new PDU(PDU.SERVICEID_SET, address).build();

        // version 1, the total length, service SET as a request, node type TCP/IP
        assertEquals(PDU.VERSION, ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
        // Bytes 2 and 3 hold the total length, big endian, and it equals the length of the whole
        // array.
        assertEquals(bytes.length, ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff));
        assertEquals(PDU.SERVICEID_SET, bytes[4]);
        assertEquals(PDU.SERVICETYPE_REQUEST, bytes[5]);
        assertEquals(0, bytes.length % 2);

        PDU parsed = parse(bytes);
        assertEquals(PDU.SERVICEID_SET, parsed.getServiceID());
        assertTrue(parsed.isRequest());
        List<?> attributes = parsed.getAttrList();
        assertEquals(1, attributes.size());
        IPAddressDataSet back = (IPAddressDataSet) attributes.get(0);
        assertEquals("192.168.1.5", back.getIPAddress());
        assertEquals("255.255.255.0", back.getSubnetMask());
        assertEquals("192.168.1.254", back.getGatewayAddress());
    }

    @Test
    void aHelloResponseWithADataSetOfAnUnknownTypeIsParsedPastIt() throws Exception {
        PDU hello = new PDU(PDU.SERVICEID_HELLO);
        hello.setServiceType(PDU.SERVICETYPE_RESPONSE);
        hello.getAttrList().add(new IPAddressDataSet("192.168.1.5", "255.255.255.0", "192.168.1.254"));
        byte[] built = hello.build();
        // after the node type, a data set of length 4 and an unknown type with 2 payload bytes
        byte[] bytes = new byte[built.length + 4];
        System.arraycopy(built, 0, bytes, 0, 8);
        System.arraycopy(new byte[] { 4, 0x7f, 0x11, 0x22 }, 0, bytes, 8, 4);
        System.arraycopy(built, 8, bytes, 12, built.length - 8);
        // Only the low byte of the length is raised by 4; this works because the built PDU is
        // short enough that adding 4 does not carry into byte 2.
        bytes[3] += 4;

        List<?> attributes = parse(bytes).getAttrList();
        // The data set of unknown type still takes a place in the list, so the IP address data set
        // is at index 1.
        assertEquals(2, attributes.size());
        assertEquals("192.168.1.5", ((IPAddressDataSet) attributes.get(1)).getIPAddress());
    }

    @Test
    void aHelloRequestIsParsedBack() throws Exception {
        PDU parsed = parse(new PDU(PDU.SERVICEID_HELLO).build());
        assertEquals(PDU.SERVICEID_HELLO, parsed.getServiceID());
        assertTrue(parsed.isRequest());
    }

    @Test
    void anotherVersionIsRefused() {
        byte[] bytes = new PDU(PDU.SERVICEID_HELLO).build();
        // Byte 1 is the low byte of the version, so the version becomes 2; parse throws an Error,
        // not an Exception.
        bytes[1] = 2;
        assertThrows(Error.class, () -> parse(bytes));
    }
}
