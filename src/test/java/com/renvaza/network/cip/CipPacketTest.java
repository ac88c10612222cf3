/*
 * Builds EtherNet/IP packets with CIPBuffer and parses them back. The tests cover a List Identity
 * request, which is only a 24-byte encapsulation header, and an answer assembled by hand around
 * one identity item, from which the same fields are read back. An answer naming an item type with
 * no known entity class makes the parse throw CIPParseException.
 */
package com.renvaza.network.cip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.network.cip.encoding.CIPBuffer;
import com.renvaza.network.cip.encoding.CIPParseException;
import com.renvaza.network.cip.entities.AbstractEntity;
import com.renvaza.network.cip.entities.ListIdentity;
import com.renvaza.network.cip.entities.PacketHeader;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.Test;

/** EtherNet/IP packets: the List Identity request and the parse of its answer. */
class CipPacketTest {

    @Test
    void theListIdentityRequestIsTheBareEncapsulationHeader() throws Exception {
        CIPBuffer request = new CIPBuffer();
        // The request carries only its command; addRequest writes no payload.
        request.addRequest(ListIdentity.MSG_LISTIDENTITY);
        byte[] bytes = request.getBytes();

        // The header is 24 bytes with no payload after it, so its length field is 0.
        byte[] expected = new byte[24];
        expected[0] = 0x63; // command List Identity, little endian; everything else 0
        assertArrayEquals(expected, bytes);

        CIPBuffer parsed = new CIPBuffer(bytes);
        // The position is reset so that parsing starts at byte 0.
        parsed.resetPosition();
        PacketHeader header = parsed.parseHeader();
        assertEquals(ListIdentity.MSG_LISTIDENTITY, header.getCommand());
        assertEquals(0, header.getLength());
    }

    @Test
    void anIdentityItemIsParsedFromTheAnswer() throws Exception {
        ListIdentity identity = new ListIdentity();
        identity.setSocketAddress(new InetSocketAddress(InetAddress.getByName("192.168.1.5"), 44818));
        identity.setVendorId(1);
        identity.setDeviceType(12);
        identity.setProductCode(77);
        identity.setRevision(0x0302);
        identity.setSerialNumber(0x12345678);
        identity.setProductName("Switch");
        identity.setState(3);
        CIPBuffer item = new CIPBuffer();
        // addDataItem writes only the body of the item; the test then adds the count and the item
        // header by hand.
        item.addDataItem(identity);
        byte[] itemBytes = item.getBytes();

        // item count 1, type code of the identity item, item length, protocol version 1
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // The bytes are: item count 1 as a little-endian 16-bit value, the type code (only its low
        // byte, with 0 as the high byte), and the item length. The length is itemBytes.length + 2
        // because the 2 bytes of protocol version 1 that follow count as part of the item.
        answer.write(new byte[] {1, 0, (byte) AbstractEntity.getEntityClassTypeCode(ListIdentity.class), 0,
            (byte) (itemBytes.length + 2), 0, 1, 0});
        answer.write(itemBytes);
        CIPBuffer parsed = new CIPBuffer(answer.toByteArray());
        parsed.resetPosition();
        // parseItems reads the count and then builds each item from its type code.
        List<AbstractEntity> items = parsed.parseItems();

        assertEquals(1, items.size());
        ListIdentity back = (ListIdentity) items.get(0);
        assertEquals(identity.getSocketAddress(), back.getSocketAddress());
        assertEquals(77, back.getProductCode());
        assertEquals(0x12345678, back.getSerialNumber());
        assertEquals("Switch", back.getProductName());
        assertEquals(3, back.getState());
    }

    @Test
    void anUnknownItemTypeIsAParseError() {
        // The answer has count 1 and item type 0x7f7f with length 0; no entity class has that type
        // code, so the parse fails.
        CIPBuffer parsed = new CIPBuffer(new byte[] {1, 0, 0x7f, 0x7f, 0, 0, 0, 0});
        parsed.resetPosition();
        assertThrows(CIPParseException.class, parsed::parseItems);
    }
}
