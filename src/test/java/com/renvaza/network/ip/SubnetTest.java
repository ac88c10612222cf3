/*
 * Checks Subnet built from an address with a prefix length or with a netmask. It covers
 * membership, equality of subnets given different host addresses, the prefix derived from the mask
 * and the base bit string. It also covers rejection of another address family, a prefix over 32
 * and a null address.
 */
package com.renvaza.network.ip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class SubnetTest {

    private static InetAddress ip(String address) throws Exception {
        return InetAddress.getByName(address);
    }

    @Test
    void addressesWithTheSamePrefixAreInTheSubnet() throws Exception {
        Subnet subnet = new Subnet(ip("192.168.6.131"), 24);
        assertTrue(subnet.contains(ip("192.168.6.254")));
        assertFalse(subnet.contains(ip("192.168.7.1")));
        assertEquals(new Subnet(ip("192.168.6.254"), 24), subnet);
    }

    @Test
    void theNetmaskGivesThePrefix() throws Exception {
        Subnet subnet = new Subnet(ip("10.1.2.3"), ip("255.255.0.0"));
        assertEquals(16, subnet.getPrefix());
        assertTrue(subnet.contains(ip("10.1.200.1")));
        assertEquals("0000101000000001XXXXXXXXXXXXXXXX", subnet.getBaseIpBitString());
    }

    @Test
    void otherAddressFamiliesAndLongPrefixesAreRejected() throws Exception {
        assertFalse(new Subnet(ip("10.0.0.0"), 8).contains(ip("::1")));
        assertThrows(IllegalArgumentException.class, () -> new Subnet(ip("10.0.0.0"), 33));
        assertThrows(IllegalArgumentException.class, () -> new Subnet(ip("10.0.0.0"), 8).contains(null));
    }
}
