package com.renvaza.ihivision.tool.snmp;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PacketBasedConnection;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.SnmpGet;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SNMP tool which scans a net (192.168.0.x by default) for reachable hosts and sends them
 * requests with a wrong community, so that the agents raise authentication failure traps.
 */
public class SnmpAuthenticationFailureTrapTool {
    
    /**
     * This community is meant to be rejected so that the agents raise authentication failure
     * traps.
     */
    private static final String TEST_COMMUNITY = "privatee";
    /**
     * sysContact.0 from the standard MIB-II system group.
     */
    private static final String OID_TO_REQUEST = "1.3.6.1.2.1.1.4.0";
    /**
     * The net scanned: 192.168.0.x, or the one the system property
     * SnmpAuthenticationFailureTrapTool.net names (e.g. "127.0.0.").
     */
    private static final String IP_ADDR_PREFIX = System.getProperty("SnmpAuthenticationFailureTrapTool.net", "192.168.0.");
    
    public static void main(String[] args) throws Exception {
        SnmpAuthenticationFailureTrapTool tool = new SnmpAuthenticationFailureTrapTool();
        
        // one thread per address x.0 - x.253 of the net
        for (int i = 0; i < 254; i++) {
            final String ipAddr = IP_ADDR_PREFIX + Integer.toString(i);
        
            // All 254 threads are started without join; main returns at once, and the JVM keeps
            // running until the last of them ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (tool.pingReachable(ipAddr)) {
                        System.err.println("ipAddr: " + ipAddr);
                        tool.requestAgent(ipAddr, TEST_COMMUNITY);
                    }
                }
            }).start();
        }
    }
    
    boolean pingReachable(String ipAddr) {
        try {
            InetAddress target = InetAddress.getByName(ipAddr);
            // Waits up to 2000 ms per host; with all threads in parallel the whole scan takes
            // about that long.
            return target.isReachable(2000);            
        }
        catch (Exception ex) {
            // Any failure counts as unreachable, so the host is skipped and not requested.
            Logger.getLogger(SnmpGet.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
    
    boolean requestAgent(String ipAddr, String community) {
        try {
            InetAddress target = InetAddress.getByName(ipAddr);

            NonTrapPDU pdu = new NonTrapPDU(160); // 0xA0 = GetRequest PDU

            Message sendMessage = new MessageV1(pdu);
            ((MessageV1)sendMessage).setCommunity(community);

            pdu.addVarBind(new Oid(OID_TO_REQUEST));

            PacketBasedConnection connection = DatagramPacketConnection.getInstance();
            
            // 161 is the standard SNMP agent port.
            Message receivedMsg = connection.performRequest(sendMessage, new TAddress(target,161), 1, 2);
            // The result is not used by main, since the trap is the intended effect.
            return (receivedMsg != null);
      }
      catch (UnknownHostException | IllegalArgumentException | OidException | SnmpException | InterruptedException ex) {
            Logger.getLogger(SnmpGet.class.getName()).log(Level.SEVERE, null, ex);
      }
        return false;
    }
}
