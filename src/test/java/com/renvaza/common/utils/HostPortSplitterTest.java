/*
 * Checks that splitHostAndPort returns a host and a port, with "" for a missing port and for an
 * empty host. It refuses a lone colon and any text with more than one colon, so an unbracketed
 * IPv6 address like fe80::1 is refused.
 */
package com.renvaza.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class HostPortSplitterTest {

    @Test
    void splitsHostAndOptionalPort() {
        assertArrayEquals(new String[] { "device1", "" }, HostPortSplitter.splitHostAndPort("device1"));
        assertArrayEquals(new String[] { "10.0.0.1", "161" }, HostPortSplitter.splitHostAndPort("10.0.0.1:161"));
        // An empty host is allowed as long as a port follows.
        assertArrayEquals(new String[] { "", "80" }, HostPortSplitter.splitHostAndPort(":80"));
    }

    @Test
    void refusesEmptyInputAndMoreThanOneColon() {
        // A colon with nothing on either side is refused, although ":80" is accepted.
        assertThrows(IllegalArgumentException.class, () -> HostPortSplitter.splitHostAndPort(":"));
        assertThrows(IllegalArgumentException.class, () -> HostPortSplitter.splitHostAndPort("fe80::1"));
    }
}
