package com.renvaza.network.snmp;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

/**
 * The SNMP capture of the web interface view records the requests and responses of a session
 * with the snmpd that .ci/run starts on udp 127.0.0.1:16161.
 */
class SNMPCaptureTest {

    @Test
    void recordsRequestsAndResponses() throws Exception {
        SNMPCapture capture = new SNMPCapture();
        SnmpConfigurationEntry agent = new SnmpConfigurationEntry();
        agent.setTarget(InetAddress.getByName("127.0.0.1"));
        capture.startCapture(agent);

        new SnmpGet(new String[] {"-noPrint", "-v", "2c", "-c", "public", "-t", "10", "-p", "16161", "127.0.0.1", "1.3.6.1.2.1.1.5.0"});

        String dump = capture.getDump();
        assertTrue(dump.startsWith("SNMP capture, agent 127.0.0.1"), dump);
        assertTrue(dump.contains("Type: GetRequest"), dump);
        assumeTrue(System.getenv("CI") != null || dump.contains("Type: GetResponse"), "no snmpd on port 16161");
        assertTrue(dump.contains("Type: GetResponse"), dump);
    }
}
